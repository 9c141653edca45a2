/*
 * Robolectric tests that drive HomeActivity from its loaded home page. Each home icon, a gallery
 * tile, a category tile and each drawer entry is clicked in turn. The test then checks the
 * fragment shown, that the home scroll is hidden, the toolbar title and the drawer indicator.
 * After each page, backHome empties the back stack and checks that the home state is restored.
 * Expected data comes from the JSON that ask returns for the same path.
 */
package comm.beeonline.NirjaraApp;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.fragments_home.GalleryListingFragment;
import comm.beeonline.NirjaraApp.fragments_home.YellowPageListingFragment;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationFix.CityGeocoder.class)
public class HomeActivityTest {

    @Before
    public void setUpScreens() {
        setUp();
        // Set before homePage starts the activity, so a location lookup made while the home page
        // loads finds this fix and city.
        LocationFix.set(23.0225, 72.5714, "Ahmedabad");
    }

    /** The home screen once its icons, gallery tiles and category tiles have arrived. */
    public static HomeActivity homePage() throws Exception {
        final HomeActivity home = home();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) home.findViewById(R.id.rcvHomeIcons)).getAdapter() != null;
            }
        });
        return home;
    }

    /**
     * Scrolls and idles first so the row is laid out. findViewHolderForAdapterPosition gives null
     * for a row that is not bound, and the itemView read would then fail.
     */
    private static View tile(HomeActivity home, int listId, int position) {
        RecyclerView list = home.findViewById(listId);
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the page's own calls finish, then goes back and checks the home page is back under the app's title. */
    private static void backHome(HomeActivity home, String tag) throws Exception {
        // Ten rounds of idling with 30 ms sleeps, about 300 ms in all, give calls answered on
        // other threads time to post their results and have them run before the page is left.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(30);
        }
        // Pops one entry at a time and idles after each, so every pop has finished before the
        // count is read again.
        while (home.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            home.onBackPressed();
            shadowOf(getMainLooper()).idle();
        }
        assertNull(tag, home.getSupportFragmentManager().findFragmentByTag(tag));
        assertEquals(View.VISIBLE, home.findViewById(R.id.homeScroll).getVisibility());
        assertEquals(home.getString(R.string.app_name), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(home.actionBarDrawerToggle.isDrawerIndicatorEnabled());
    }

    @Test
    public void everyHomeIconOpensItsPageUnderItsTitleAndBackComesHome() throws Exception {
        HomeActivity home = homePage();
        // This is the reference list: its length must equal the adapter count, and icon i's title
        // must show at position i.
        JSONArray icons = ask("get_home_page?lang=en&member_id=1").getJSONArray("icons");
        assertEquals(icons.length(), ((RecyclerView) home.findViewById(R.id.rcvHomeIcons)).getAdapter().getItemCount());
        for (int i = 0; i < icons.length(); i++) {
            View cell = tile(home, R.id.rcvHomeIcons, i);
            assertEquals(icons.getJSONObject(i).getString("title"), ((TextView) cell.findViewById(R.id.rvTitle)).getText().toString());
            cell.performClick();
            shadowOf(getMainLooper()).idle();
            // Each icon's "page" field is the tag under which its fragment is expected to be
            // found.
            String key = icons.getJSONObject(i).getString("page");
            Fragment page = home.getSupportFragmentManager().findFragmentByTag(key);
            assertTrue(key, page != null && page.isVisible());
            assertEquals(View.GONE, home.findViewById(R.id.homeScroll).getVisibility());
            assertNotEquals(key, home.getString(R.string.app_name), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
            // While a page is open, the toggle must show no drawer indicator; backHome checks that
            // it is on again.
            assertFalse(home.actionBarDrawerToggle.isDrawerIndicatorEnabled());
            backHome(home, key);
        }
    }

    @Test
    public void aGalleryTileOpensTheGalleryAndACategoryTileItsBusinesses() throws Exception {
        final HomeActivity home = homePage();
        tile(home, R.id.rcvHomeGallery, 0).performClick();
        shadowOf(getMainLooper()).idle();
        final Fragment gallery = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(gallery instanceof GalleryListingFragment);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) gallery.getView().findViewById(R.id.rcvGallery)).getAdapter().getItemCount() > 0;
            }
        });
        // The gallery page is expected under the tag "1", which must be gone after going back.
        backHome(home, "1");

        View category = tile(home, R.id.rcvHomeYellowPages, 1);
        assertEquals("Textiles", ((TextView) category.findViewById(R.id.rvTitle)).getText().toString());
        category.performClick();
        shadowOf(getMainLooper()).idle();
        final Fragment businesses = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(businesses instanceof YellowPageListingFragment);
        // The listing opened from the second tile, titled Textiles, must reach the same count as
        // the stored result for business_cat_id 2, not merely be non-empty.
        final int stored = ask("get_business_by_category?lang=en&business_cat_id=2").getJSONArray("result").length();
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = businesses.getView().findViewById(R.id.recyclerView);
                return list.getAdapter() != null && list.getAdapter().getItemCount() == stored;
            }
        });
    }

    @Test
    public void theDrawerOpensEachOfItsPages() throws Exception {
        HomeActivity home = homePage();
        // Walks the menu's top-level items by index. Each is opened through drawer, and the page
        // in frame_container is checked and then closed by its own tag.
        for (int i = 0; i < home.navigationView.getMenu().size(); i++) {
            MenuItem item = home.navigationView.getMenu().getItem(i);
            drawer(home, item.getItemId());
            Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            assertTrue(item.getTitle().toString(), page != null && page.isVisible());
            backHome(home, page.getTag());
        }
    }
}
