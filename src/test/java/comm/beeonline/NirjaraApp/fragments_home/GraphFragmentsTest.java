/*
 * Tests graph pages opened from the drawer, with the location fixed at Ahmedabad through the
 * LocationFix shadow. openGraph waits until the page's counts list has an adapter and its ad
 * slider area is visible. Each list is compared with the answer of ask for the same request. The
 * followers test also checks that showing an ad slide counts one view on the server and leaves one
 * local record for the day, even when the slide is shown again.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.LocationFix;
import comm.beeonline.NirjaraApp.R;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationFix.CityGeocoder.class)
public class GraphFragmentsTest {

    @Before
    public void setUpScreens() {
        setUp();
        // The coordinates and city name match the city=Ahmedabad used when views reads the ads.
        LocationFix.set(23.0225, 72.5714, "Ahmedabad");
    }

    /** Opens a graph page from the drawer first thing, and waits for its counts list and its ad slider. */
    private static View openGraph(final HomeActivity home, int itemId, final int listId) throws Exception {
        drawer(home, itemId);
        // The drawer puts the graph in frame_container, so the page is found by that container id,
        // not by a tag.
        final View view = home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = view.findViewById(listId);
                return list.getAdapter() != null && view.findViewById(R.id.sliderRel).getVisibility() == View.VISIBLE;
            }
        });
        return view;
    }

    private static int views(String page, int index) throws Exception {
        // The views count of the ad at the given index in the answer for that page and city.
        return ask("get_advertisements?page=" + page + "&city=Ahmedabad").getJSONArray("result").getJSONObject(index).getInt("views");
    }

    @Test
    public void followersListsEachSubGroupAndCountsAnAdOncePerDay() throws Exception {
        // Both counts are read before the home screen opens, so any increase is measured from
        // before the page is shown.
        final int before = views("followers", 1), beforeFirst = views("followers", 0);
        HomeActivity home = home();
        View view = openGraph(home, R.id.nav_followers_graph, R.id.rcvFollowers);
        JSONArray groups = ask("get_followers_list?lang=en").getJSONArray("result");
        RecyclerView list = view.findViewById(R.id.rcvFollowers);
        assertEquals(groups.length(), list.getAdapter().getItemCount());
        assertEquals(groups.getJSONObject(0).getString("num_of_follower"), ((TextView) list.getChildAt(0).findViewById(R.id.txtCount)).getText().toString());

        SliderLayout slider = view.findViewById(R.id.slider);
        slider.setCurrentPosition(1);
        // Today's date as yyyy-MM-dd, the form passed to checkData.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Showing slide 1 must leave exactly one local record with these arguments for today.
        assertEquals(1, home.databaseHelper.checkData("1", "2", today));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return views("followers", 1) == before + 1;
            }
        });
        slider.setCurrentPosition(0);
        slider.setCurrentPosition(1);
        // Showing slide 1 again must not add a second record for the same day.
        assertEquals(1, home.databaseHelper.checkData("1", "2", today));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Moving to slide 0 counts that ad once.
                return views("followers", 0) == beforeFirst + 1;
            }
        });
        // Slide 1 was shown twice but is still counted only once.
        assertEquals(before + 1, views("followers", 1));
    }

    @Test
    public void populationListsEachStateWithItsMembers() throws Exception {
        View view = openGraph(home(), R.id.nav_population_graph, R.id.rcvPopulation);
        // The population answer keeps its rows under "data", not "result" as the followers answer
        // does.
        JSONArray states = ask("get_population_list?lang=en").getJSONArray("data");
        RecyclerView list = view.findViewById(R.id.rcvPopulation);
        assertEquals(states.length(), list.getAdapter().getItemCount());
        // The first row's txtCount shows the first state's count exactly as the answer gives it.
        assertEquals(states.getJSONObject(0).getString("count"), ((TextView) list.getChildAt(0).findViewById(R.id.txtCount)).getText().toString());
    }
}
