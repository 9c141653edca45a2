/*
 * Tests the edit-profile page that HomeActivity opens from its drawer, for a newly created member
 * stored in Pune. Each test loads the lists and the home screen, then waits for the city spinner
 * to show Pune, which is taken as the sign that the server data has reached the form. It edits
 * some fields, presses done, and reads the saved profile back from the reopened profile page or
 * from storedProfile. editPageFromDrawer and openProfileShownAgain hold the waits the tests share.
 */
package comm.beeonline.NirjaraApp.old_pages;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static comm.beeonline.NirjaraApp.old_pages.ProfileFragmentTest.openProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void editedProfileIsSavedAndShownOnTheProfilePage() throws Exception {
        lists();
        final HomeActivity home = homeAsNewMember();
        openProfile(home, "Pune");
        // The listener is called directly, and the looper is idled so the fragment transaction
        // runs and the page's view exists.
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_edit_profile));
        shadowOf(getMainLooper()).idle();
        final View page = home.getSupportFragmentManager().findFragmentByTag("nav_edit_profile").getView();
        assertEquals("Nita Mehta", text(page, R.id.epFullname));
        // The city spinner shows the stored city only after the state and city data have arrived,
        // so this wait marks a fully loaded form.
        await(new Callable<Boolean>() {
            public Boolean call() {
                Object city = ((Spinner) page.findViewById(R.id.spCity)).getSelectedItem();
                return city != null && city.toString().equals("Pune");
            }
        });
        assertEquals("Shraman Sangh", ((Spinner) page.findViewById(R.id.spSampraday)).getSelectedItem().toString());

        ((TextView) page.findViewById(R.id.epFather)).setText("Ramesh Mehta");
        ((TextView) page.findViewById(R.id.epWork)).setText("Textiles");
        page.findViewById(R.id.btnDone).performClick();
        // The wait watches for the new father name, which the profile page can show only after
        // loading the saved profile again.
        View profile = openProfileShownAgain(home);
        assertEquals("Textiles", text(profile, R.id.prflWork));
        assertEquals("Pune", text(profile, R.id.prflCity));
        JSONObject stored = storedProfile(home);
        // Fields that were not edited survive the save: sub group "4" and gender "Female".
        assertEquals("4", stored.getString("sub_group_id"));
        assertEquals("Female", stored.getString("gender"));
    }

    /** The edit page as the drawer opens it, once the member's city shows. */
    private static View editPageFromDrawer(HomeActivity home) throws Exception {
        drawer(home, R.id.nav_edit_profile);
        final View page = home.getSupportFragmentManager().findFragmentByTag("nav_edit_profile").getView();
        await(new Callable<Boolean>() {
            public Boolean call() {
                Object city = ((Spinner) page.findViewById(R.id.spCity)).getSelectedItem();
                return city != null && city.toString().equals("Pune");
            }
        });
        return page;
    }

    @Test
    public void rightAfterSignInTheFormShowsTheStoredMemberAndSavingANameKeepsTheRest() throws Exception {
        lists();
        final HomeActivity home = homeAsNewMember();
        View page = editPageFromDrawer(home);
        // Right after sign-in the form is filled from the stored member: state, main-group radio,
        // sub group, and the birth date as day/month/year.
        assertEquals("Maharashtra", ((Spinner) page.findViewById(R.id.spState)).getSelectedItem().toString());
        assertTrue(((RadioButton) page.findViewById(R.id.rbSampraday1)).isChecked());
        assertEquals("Shraman Sangh", ((Spinner) page.findViewById(R.id.spSampraday)).getSelectedItem().toString());
        assertEquals("07/03/1992", text(page, R.id.epBirth));

        ((TextView) page.findViewById(R.id.epFullname)).setText("Nita Shah");
        page.findViewById(R.id.btnDone).performClick();
        // The save finishes asynchronously, so storedProfile is polled until the new name appears;
        // only then are the other fields checked.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return storedProfile(home).getString("member_name").equals("Nita Shah");
            }
        });
        JSONObject stored = storedProfile(home);
        // Only the name changed, so the ids stay as stored and the date is turned back into
        // dashes: "07/03/1992" becomes "07-03-1992".
        assertEquals("2", stored.getString("state_id"));
        assertEquals("5", stored.getString("city_id"));
        assertEquals("2", stored.getString("main_group_id"));
        assertEquals("4", stored.getString("sub_group_id"));
        assertEquals("07-03-1992", stored.getString("dob"));
    }

    @Test
    public void savingKeepsTheSloganAndStoresTheBirthDatePicked() throws Exception {
        lists();
        final HomeActivity home = homeAsNewMember();
        String memberId = new SharedPreferenceManager(home).getUserMemberId();
        // The slogan is set and the birth date cleared on the server first, so a save that dropped
        // the slogan or stored an old date would fail below.
        ask("post_user_profile?member_id=" + memberId + "&slogan=Jai%20Jinendra");
        ask("prof_detail_update?member_id=" + memberId + "&dob=");
        openProfile(home, "Pune");
        View page = editPageFromDrawer(home);
        page.findViewById(R.id.epBirth).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        String birth = text(page, R.id.epBirth);
        // opened again, the picker starts on the date just picked
        page.findViewById(R.id.epBirth).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The reopened picker starts on the date just picked, so confirming it leaves the field
        // unchanged.
        assertEquals(birth, text(page, R.id.epBirth));
        // The field reads day/month/year, and the expected value pads only the day: "7/03/1992" is
        // expected as "07-03-1992".
        String[] picked = birth.split("/");
        page.findViewById(R.id.btnDone).performClick();
        // The edit fragment leaves the manager once saving has finished, so its absence marks the
        // save as done.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return home.getSupportFragmentManager().findFragmentByTag("nav_edit_profile") == null;
            }
        });
        JSONObject stored = storedProfile(home);
        assertEquals("Jai Jinendra", stored.getString("slogan"));
        assertEquals(String.format("%02d-%s-%s", Integer.parseInt(picked[0]), picked[1], picked[2]), stored.getString("dob"));
    }

    /** After saving, the edit page goes back to the profile page, which loads the profile again. */
    private static View openProfileShownAgain(final HomeActivity home) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // getView is null until the fragment has a view, so the null check keeps the poll
                // from failing early.
                View page = home.getSupportFragmentManager().findFragmentByTag("nav_view_profile").getView();
                return page != null && text(page, R.id.prflFatherName).equals("Ramesh Mehta");
            }
        });
        return home.getSupportFragmentManager().findFragmentByTag("nav_view_profile").getView();
    }
}
