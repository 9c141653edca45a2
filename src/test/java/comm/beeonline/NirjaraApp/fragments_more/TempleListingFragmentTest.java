/*
 * A Robolectric test sets the location to Ahmedabad, opens the temples page through
 * ViewTempleSthanakFragmentTest and clicks its added-temples entry. It then waits until the
 * listing's adapter holds as many items as the get_my_temples reply for member 1.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.support.v7.widget.RecyclerView;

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

@RunWith(RobolectricTestRunner.class)
public class TempleListingFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
        // The location is set in setup, before home() opens any screen.
        LocationFix.set(23.0225, 72.5714, "Ahmedabad");
    }

    @Test
    public void listsTheMembersOwnTemples() throws Exception {
        final HomeActivity home = home();
        ViewTempleSthanakFragmentTest.openTemples(home).getView().findViewById(R.id.llTempleAdded).performClick();
        // The expected count comes from the same service, so the test does not depend on how many
        // temples member 1 already has.
        final int mine = ask("get_my_temples?member_id=1").getJSONArray("result").length();
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = home.findViewById(R.id.rcvListing);
                // The list and its adapter may not exist until the listing fragment is on screen,
                // so both are null-checked inside the wait.
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == mine;
            }
        });
    }
}
