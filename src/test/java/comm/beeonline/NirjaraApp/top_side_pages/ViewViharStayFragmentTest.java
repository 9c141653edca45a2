/*
 * Exercises the vihar page on a home screen with LocationFix's city geocoder installed as a
 * shadow. The tests compare the map markers with the server's full vihar list and the list with
 * the vihars of the fixed city. They also check the fullscreen map's info window, a city whose
 * name has a space, and a city without vihars keeping the chosen language. The last test checks
 * that pausing the activity stops location updates and resuming restarts them. openVihars reuses
 * the temple test's map lookup.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.FullscreenMapActivity;
import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.LocationFix;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationFix.CityGeocoder.class)
public class ViewViharStayFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
        LocationFix.set(23.0225, 72.5714, "Ahmedabad");
    }

    /** The vihar page as the home page's icon opens it, once its list and markers have arrived. */
    public static ViewViharStayFragment openVihars(HomeActivity home) throws Exception {
        // Unlike openTemples, the page is opened through the open helper with a new instance, and
        // the wait needs only an adapter and a marker, not any rows.
        final ViewViharStayFragment page = open(home, "svg_dwar_vihar",
                ViewViharStayFragment.newInstance(HomeActivity.color_title("Vihar", "Stay"), "svg_dwar_vihar", false));
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = page.getView().findViewById(R.id.rcvVihars);
                return list.getAdapter() != null && !ViewTempleSthanakFragmentTest.map(page).getMarkers().isEmpty();
            }
        });
        return page;
    }

    @Test
    public void showsEveryViharOnTheMapAndTheCitysViharsInTheList() throws Exception {
        ViewViharStayFragment page = openVihars(home());
        // The full list sits under data.result while the city list sits directly under result, so
        // the two responses are read with different paths.
        JSONArray all = ask("get_all_vihar?lang=en").getJSONObject("data").getJSONArray("result");
        assertEquals(all.length(), ViewTempleSthanakFragmentTest.map(page).getMarkers().size());
        RecyclerView list = page.getView().findViewById(R.id.rcvVihars);
        JSONArray inCity = ask("get_vihar_by_city?city_english=Ahmedabad").getJSONArray("result");
        assertEquals(inCity.length(), list.getAdapter().getItemCount());
        // The first row must show the first server record, so the list keeps the server's order.
        assertEquals(inCity.getJSONObject(0).getString("name"), ((TextView) list.getChildAt(0).findViewById(R.id.vhrName)).getText().toString());
    }

    @Test
    public void theFullScreenMapShowsTheViharsWithTheirInfoWindows() throws Exception {
        HomeActivity home = home();
        ViewViharStayFragment page = openVihars(home);
        page.getView().findViewById(R.id.mapFullscreen).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        FullscreenMapActivity full = Robolectric.buildActivity(FullscreenMapActivity.class, intent).setup().get();
        final GoogleMap map = ((SupportMapFragment) full.getSupportFragmentManager().findFragmentById(R.id.mapFullscreen)).getMap();
        final JSONArray all = ask("get_all_vihar?lang=en").getJSONObject("data").getJSONArray("result");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return map.getMarkers().size() == all.length();
            }
        });
        Marker marker = map.getMarkers().get(0);
        map.clickMarker(marker);
        // Marker 0 must come from record 0. Its window shows the families string, a space, then
        // that record's jain_family_around value.
        assertEquals(full.getString(R.string.jain_families_around) + " " + all.getJSONObject(0).getString("jain_family_around"),
                ((TextView) map.getShownInfoWindow().findViewById(R.id.mrkFamilies)).getText().toString());
    }

    @Test
    public void aCityWithASpaceInItsNameListsItsVihars() throws Exception {
        String name = uniqueName("Vashi Upashray ");
        // Spaces are sent as %20 in both the name and the city; the two-word city is the case
        // under test.
        ask("add_vihar?member_id=2&name=" + name.replace(" ", "%20") + "&contact=9825044444&city=Navi%20Mumbai"
                + "&vihar_address=Vashi&jain_family_around=30&vihar_latitude=19.07&vihar_longitude=73.0");
        LocationFix.set(19.07, 73.0, "Navi Mumbai");
        // The first row is expected to be the vihar just added.
        RecyclerView list = openVihars(home()).getView().findViewById(R.id.rcvVihars);
        assertEquals(name, text(list.getChildAt(0), R.id.vhrName));
    }

    @Test
    public void aCityWithoutViharsKeepsTheMembersLanguage() throws Exception {
        // This fix names a city the test expects to have no vihars.
        LocationFix.set(18.52, 73.85, "Pune");
        HomeActivity home = home();
        new SharedPreferenceManager(home).setUserLang("hi");
        // The page is opened directly rather than through openVihars, and the wait is on the
        // no-records view instead.
        ViewViharStayFragment page = open(home, "svg_dwar_vihar",
                ViewViharStayFragment.newInstance(HomeActivity.color_title("Vihar", "Stay"), "svg_dwar_vihar", false));
        final View none = page.getView().findViewById(R.id.txtNoRecords);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("hi", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void thePageAsksForLocationAgainWhenItComesBack() throws Exception {
        // The result of home() is not kept; a separate controller is built so the test can drive
        // pause and resume itself.
        home();
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        openVihars(screen.get());
        final ShadowLocationManager location = shadowOf((LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE));
        screen.pause();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return location.getLocationUpdateListeners().isEmpty();
            }
        });
        screen.resume();
        // No wait is used here, so the page must register its listener again during resume.
        assertFalse(location.getLocationUpdateListeners().isEmpty());
    }
}
