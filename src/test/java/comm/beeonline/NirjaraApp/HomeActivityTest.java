package comm.beeonline.NirjaraApp;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void pageOpensUnderItsTitleAndBackReturnsToTheDrawer() {
        HomeActivity activity = Screens.start(HomeActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Fragment page = new Fragment();

        activity.updateFragment("svg_dwar_vihar", page);
        activity.toggleNavigationIcon();
        activity.updateToolbarTitle(HomeActivity.color_title("Vihar", "Stay"), "svg_dwar_vihar");
        shadowOf(getMainLooper()).idle();
        assertEquals(page, activity.getSupportFragmentManager().findFragmentByTag("svg_dwar_vihar"));
        assertEquals("Vihar Stay", toolbar.getTitle().toString());
        assertFalse(activity.actionBarDrawerToggle.isDrawerIndicatorEnabled());

        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("svg_dwar_vihar"));
        assertTrue(activity.actionBarDrawerToggle.isDrawerIndicatorEnabled());
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
    }
}
