package comm.beeonline.NirjaraApp.old_pages;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;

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
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_edit_profile));
        shadowOf(getMainLooper()).idle();
        final View page = home.getSupportFragmentManager().findFragmentByTag("nav_edit_profile").getView();
        assertEquals("Nita Mehta", text(page, R.id.epFullname));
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
        View profile = openProfileShownAgain(home);
        assertEquals("Textiles", text(profile, R.id.prflWork));
        assertEquals("Pune", text(profile, R.id.prflCity));
        JSONObject stored = storedProfile(home);
        assertEquals("4", stored.getString("sub_group_id"));
        assertEquals("Female", stored.getString("gender"));
    }

    @Test
    public void rightAfterSignInTheFormShowsTheStoredMemberAndSavingANameKeepsTheRest() throws Exception {
        lists();
        final HomeActivity home = homeAsNewMember();
        drawer(home, R.id.nav_edit_profile);
        final View page = home.getSupportFragmentManager().findFragmentByTag("nav_edit_profile").getView();
        await(new Callable<Boolean>() {
            public Boolean call() {
                Object city = ((Spinner) page.findViewById(R.id.spCity)).getSelectedItem();
                return city != null && city.toString().equals("Pune");
            }
        });
        assertEquals("Maharashtra", ((Spinner) page.findViewById(R.id.spState)).getSelectedItem().toString());
        assertTrue(((RadioButton) page.findViewById(R.id.rbSampraday1)).isChecked());
        assertEquals("Shraman Sangh", ((Spinner) page.findViewById(R.id.spSampraday)).getSelectedItem().toString());
        assertEquals("07/03/1992", text(page, R.id.epBirth));

        ((TextView) page.findViewById(R.id.epFullname)).setText("Nita Shah");
        page.findViewById(R.id.btnDone).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return storedProfile(home).getString("member_name").equals("Nita Shah");
            }
        });
        JSONObject stored = storedProfile(home);
        assertEquals("2", stored.getString("state_id"));
        assertEquals("5", stored.getString("city_id"));
        assertEquals("2", stored.getString("main_group_id"));
        assertEquals("4", stored.getString("sub_group_id"));
        assertEquals("07-03-1992", stored.getString("dob"));
    }

    /** After saving, the edit page goes back to the profile page, which loads the profile again. */
    private static View openProfileShownAgain(final HomeActivity home) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                View page = home.getSupportFragmentManager().findFragmentByTag("nav_view_profile").getView();
                return page != null && text(page, R.id.prflFatherName).equals("Ramesh Mehta");
            }
        });
        return home.getSupportFragmentManager().findFragmentByTag("nav_view_profile").getView();
    }
}
