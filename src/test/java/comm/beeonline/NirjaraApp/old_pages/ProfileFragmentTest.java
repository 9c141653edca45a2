/*
 * Tests the profile page that HomeActivity opens from its drawer. openProfile, which the
 * edit-profile tests also use, selects the menu item directly and polls until the city field shows
 * the expected value, taken as the sign that the server's profile has arrived. One case checks the
 * fields shown for a new member. The other checks that a load failing after the screen has been
 * destroyed ends in a toast.
 */
package comm.beeonline.NirjaraApp.old_pages;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** Opens the profile page from the drawer and waits until it shows the stored city. */
    static View openProfile(final HomeActivity home, final String city) throws Exception {
        // Calling the listener directly skips opening the drawer; the page is then found by its
        // fragment tag, "nav_view_profile".
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_view_profile));
        await(new Callable<Boolean>() {
            public Boolean call() {
                View page = home.getSupportFragmentManager().findFragmentByTag("nav_view_profile").getView();
                return page != null && text(page, R.id.prflCity).equals(city);
            }
        });
        return home.getSupportFragmentManager().findFragmentByTag("nav_view_profile").getView();
    }

    @Test
    public void showsTheStoredProfile() throws Exception {
        HomeActivity home = homeAsNewMember();
        View page = openProfile(home, "Pune");
        assertEquals("Nita Mehta", text(page, R.id.prflFullName));
        // A father name missing from the profile is shown as the not_added string.
        assertEquals(home.getString(R.string.not_added), text(page, R.id.prflFatherName));
        assertEquals("Maharashtra", text(page, R.id.prflState));
        assertEquals("India", text(page, R.id.prflCountry));
        assertEquals("Sthanakvasi", text(page, R.id.prflSampraday));
        assertEquals("Shraman Sangh", text(page, R.id.prflSubGroup));
        // The birth date is shown with slashes.
        assertEquals("07/03/1992", text(page, R.id.prflDob));
    }

    @Test
    public void aFailedLoadAnsweredAfterTheScreenClosedIsToastedWithoutACrash() throws Exception {
        // a member the server no longer holds, so the profile load fails
        new SharedPreferenceManager(home()).setUserMemberId("0");
        // The activity is built after the id is changed, so its profile page asks for member "0".
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        screen.get().onNavigationItemSelected(screen.get().navigationView.getMenu().findItem(R.id.nav_view_profile));
        // The pending transaction runs at once, so the profile request goes out before the screen
        // is torn down.
        screen.get().getSupportFragmentManager().executePendingTransactions();
        // Destroying the activity while the request is pending makes the failure arrive with no
        // live screen.
        screen.pause().stop().destroy();
        final String error = screen.get().getString(R.string.error_something_wrong);
        // The toast appearing shows that the late failure handler ran through.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return error.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
