/*
 * Robolectric tests for the add-vihar form, reached from the vihar stay page.
 * LocationFix.CityGeocoder shadows geocoding, and each test fixes the location to Ahmedabad. The
 * full-entry test fills the name, mobile, city, family count and a picked place, then saves. It
 * waits on the vihar page fragment, found by its tag, until a map marker carries the new name, and
 * clicking that marker must show an info window with the family count. The missing-name test
 * checks the field error and that the member's vihar count has not changed.
 */
package comm.beeonline.NirjaraApp.add_edit_pages;

import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.LocationFix;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.top_side_pages.ViewTempleSthanakFragmentTest;
import comm.beeonline.NirjaraApp.top_side_pages.ViewViharStayFragment;
import comm.beeonline.NirjaraApp.top_side_pages.ViewViharStayFragmentTest;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationFix.CityGeocoder.class)
public class AddViharFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
        LocationFix.set(23.0225, 72.5714, "Ahmedabad");
    }

    private HomeActivity openForm() throws Exception {
        HomeActivity home = home();
        ViewViharStayFragmentTest.openVihars(home).getView().findViewById(R.id.llAddVihar).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void anAddedViharIsStoredAndShownOnTheMapWithItsInfoWindow() throws Exception {
        HomeActivity home = openForm();
        final String name = uniqueName("Vihar ");
        type(home, R.id.vhrName, name);
        type(home, R.id.vhrMobile, "9825099999");
        type(home, R.id.vhrCity, "Ahmedabad");
        // The family count "12" is checked again later in the marker's info window.
        type(home, R.id.vhrFamilies, "12");
        home.findViewById(R.id.vhrLocation).performClick();
        LocationFix.pickPlace(home, "Vasna, Ahmedabad", 23.0, 72.55);
        // Saving should send the form and return to the vihar page that is looked up below.
        home.findViewById(R.id.btnAddSamajSeva).performClick();

        // back on the vihar page, the added stay is on the map and its marker opens its window
        final ViewViharStayFragment page = (ViewViharStayFragment) home.getSupportFragmentManager().findFragmentByTag("svg_dwar_vihar");
        // A one-element array lets the anonymous Callable hand the found marker back, since
        // captured locals must be final.
        final Marker[] added = new Marker[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The page has no view until it is shown again after the save, so the wait keeps
                // trying.
                if (page.getView() == null) return false;
                for (Marker marker : ViewTempleSthanakFragmentTest.map(page).getMarkers())
                    if (name.equals(marker.getTitle())) added[0] = marker;
                return added[0] != null;
            }
        });
        assertTrue(ask("get_my_vihars?member_id=1").toString().contains(name));
        GoogleMap map = ViewTempleSthanakFragmentTest.map(page);
        // Clicking the added marker opens its info window, whose families line is the label
        // string, a space, then the count, for example the label followed by " 12".
        map.clickMarker(added[0]);
        assertEquals(home.getString(R.string.jain_families_around) + " 12",
                ((TextView) map.getShownInfoWindow().findViewById(R.id.mrkFamilies)).getText().toString());
    }

    @Test
    public void aMissingNameShowsItsErrorAndSendsNothing() throws Exception {
        HomeActivity home = openForm();
        // Counts the member's vihars before submitting, so any record that gets stored shows up as
        // a changed count.
        int before = ask("get_my_vihars?member_id=1").getJSONArray("result").length();
        // The mobile is filled so that the missing name is the only error.
        type(home, R.id.vhrMobile, "9825099999");
        home.findViewById(R.id.btnAddSamajSeva).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.error_field_required), error(home, R.id.nameWrapper));
        assertEquals(before, ask("get_my_vihars?member_id=1").getJSONArray("result").length());
    }
}
