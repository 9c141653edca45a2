/*
 * Checks that the drawer's gallery entry shows the signed-in member's own posts. It opens the page
 * through the menu, waits for the list to lay out rows, and compares the rows with what the
 * get_gallery_posts request returns for member 1.
 */
package comm.beeonline.NirjaraApp.old_pages;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabMyGalleryFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void drawerOpensTheMembersOwnPosts() throws Exception {
        HomeActivity home = home();
        // performIdentifierAction goes through the menu itself; the looper is idled so the
        // fragment gets added.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_my_gallery, 0);
        shadowOf(getMainLooper()).idle();
        final RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("nav_my_gallery").getView().findViewById(R.id.rcvGallery);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for laid-out children as well as an adapter makes sure getChildAt(0)
                // below exists.
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });

        JSONArray own = ask("get_gallery_posts?member_id=1").getJSONArray("result");
        // Member 1 is expected to own three posts; the adapter must hold as many, and the first
        // row must show the first post's title.
        assertEquals(3, own.length());
        assertEquals(own.length(), list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.txtTitle);
        assertEquals(own.getJSONObject(0).getString("title"), title.getText().toString());
        // Each row also shows the poster's name, here the name of member 1.
        assertEquals("Rakesh Shah", ((TextView) list.getChildAt(0).findViewById(R.id.txtMember)).getText().toString());
    }
}
