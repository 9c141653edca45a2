/*
 * Robolectric tests for the vihar edit form, opened through the edit control on the first row of
 * the member's own vihar listing. A rename must be stored and shown first in the listing. An
 * emptied city must show its required-field error and leave the stored record unchanged. A name
 * containing an ampersand must be stored in full, which the test confirms once the success toast
 * appears. Each test reads the first element of get_my_vihars for member 1 as the record being
 * edited.
 */
package comm.beeonline.NirjaraApp.add_edit_pages;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_more.ViharListingFragmentTest;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditViharFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    private HomeActivity openForm() throws Exception {
        HomeActivity home = home();
        // openMyVihars returns the listing, and the edit control of its first row opens the form
        // for that vihar.
        ViharListingFragmentTest.openMyVihars(home).getChildAt(0).findViewById(R.id.vhrEdit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void anEditIsStoredAndShowsInMyVihars() throws Exception {
        final HomeActivity home = openForm();
        final String name = uniqueName("Renamed ");
        type(home, R.id.vhrName, name);
        home.findViewById(R.id.btnAddSamajSeva).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = home.findViewById(R.id.rcvListing);
                // The listing can be missing while the screen returns after the save, so the null
                // check lets the wait keep trying.
                return list != null && list.getChildCount() > 0
                        && name.equals(((TextView) list.getChildAt(0).findViewById(R.id.vhrName)).getText().toString());
            }
        });
        assertTrue(ask("get_my_vihars?member_id=1").getJSONArray("result").getJSONObject(0).getString("name").equals(name));
    }

    @Test
    public void anEmptiedCityShowsItsErrorAndSendsNothing() throws Exception {
        HomeActivity home = openForm();
        // Records the whole first record as JSON, so a change to any field, not only the city,
        // would fail the check below.
        String before = ask("get_my_vihars?member_id=1").getJSONArray("result").getJSONObject(0).toString();
        type(home, R.id.vhrCity, "");
        home.findViewById(R.id.btnAddSamajSeva).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.error_field_required), error(home, R.id.cityWrapper));
        assertEquals(before, ask("get_my_vihars?member_id=1").getJSONArray("result").getJSONObject(0).toString());
    }

    @Test
    public void aNameWithAnAmpersandIsStoredWhole() throws Exception {
        HomeActivity home = openForm();
        // The name contains "&", which must arrive whole rather than be cut off at the ampersand.
        final String name = uniqueName("Sangh & Bhavan ");
        type(home, R.id.vhrName, name);
        home.findViewById(R.id.btnAddSamajSeva).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the exact success toast text, which shows the update reply has come
                // back before the stored name is read.
                return "Vihar Data Updated !!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(name, ask("get_my_vihars?member_id=1").getJSONArray("result").getJSONObject(0).getString("name"));
    }
}
