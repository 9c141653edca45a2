/*
 * Robolectric tests for the add-temple form, opened from the temples page. A complete entry must
 * reach the backend with the chosen type, food option and picked place, and must appear first in
 * the list. A form without a title must show the required-field error and store nothing. Each test
 * first fixes the device location with LocationFix.set. openForm then builds the home screen, taps
 * the add control on the temples page and idles the main looper so the form's views exist.
 */
package comm.beeonline.NirjaraApp.add_edit_pages;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.LocationFix;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.top_side_pages.ViewTempleSthanakFragmentTest;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddTempleFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
        // Fixes the location before any screen opens, so the form reads these coordinates.
        LocationFix.set(23.0225, 72.5714, "Ahmedabad");
    }

    private HomeActivity openForm() throws Exception {
        HomeActivity home = home();
        ViewTempleSthanakFragmentTest.openTemples(home).getView().findViewById(R.id.llAddTemple).performClick();
        // Runs the screen change queued by the click, so the form's fields can be found on home.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void anAddedTempleIsStoredAndHeadsTheList() throws Exception {
        final HomeActivity home = openForm();
        final String name = uniqueName("Temple ");
        type(home, R.id.tmpTitle, name);
        home.findViewById(R.id.rbSthanak).performClick();
        home.findViewById(R.id.rbFoodYes).performClick();
        // Tapping the location field starts the place picker, and pickPlace answers it with a
        // place name and coordinates.
        home.findViewById(R.id.tmpLocation).performClick();
        LocationFix.pickPlace(home, "Paldi, Ahmedabad", 23.01, 72.56);
        home.findViewById(R.id.btnAddTemple).performClick();

        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = home.findViewById(R.id.rcvTemples);
                // The list can be missing while the page returns after the save, so the null check
                // lets the wait keep trying instead of failing.
                return list != null && list.getChildCount() > 0
                        && name.equals(((TextView) list.getChildAt(0).findViewById(R.id.tmpName)).getText().toString());
            }
        });
        // Element 0 of the member's temples is the one checked, matching the first row awaited
        // above.
        JSONObject stored = ask("get_my_temples?member_id=1").getJSONArray("result").getJSONObject(0);
        assertEquals(name, stored.getString("temple_name"));
        // The Sthanak radio button is stored as "Stanak".
        assertEquals("Stanak", stored.getString("type"));
        assertEquals("Yes", stored.getString("food_available"));
        assertEquals("Paldi, Ahmedabad", stored.getString("location"));
        // The latitude comes back as the string "23.01", the value passed to pickPlace.
        assertEquals("23.01", stored.getString("latitude"));
    }

    @Test
    public void aMissingTitleShowsItsErrorAndSendsNothing() throws Exception {
        HomeActivity home = openForm();
        // Counts the member's temples before submitting, so any record that gets stored shows up
        // as a changed count.
        int before = ask("get_my_temples?member_id=1").getJSONArray("result").length();
        // A type is chosen so that the title is the only empty field.
        home.findViewById(R.id.rbMandir).performClick();
        home.findViewById(R.id.btnAddTemple).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.error_field_required), error(home, R.id.titleWrapper));
        assertEquals(before, ask("get_my_temples?member_id=1").getJSONArray("result").length());
    }
}
