package comm.beeonline.NirjaraApp.old_pages;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;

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
        assertEquals(home.getString(R.string.not_added), text(page, R.id.prflFatherName));
        assertEquals("Maharashtra", text(page, R.id.prflState));
        assertEquals("India", text(page, R.id.prflCountry));
        assertEquals("Sthanakvasi", text(page, R.id.prflSampraday));
        assertEquals("Shraman Sangh", text(page, R.id.prflSubGroup));
        assertEquals("07/03/1992", text(page, R.id.prflDob));
    }
}
