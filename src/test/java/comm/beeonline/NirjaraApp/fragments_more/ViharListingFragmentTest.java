/*
 * Robolectric tests cover the member's vihar stays listing. The shared helper opens it under the
 * tag llViharAdded and waits until every item in the get_my_vihars reply is bound and attached.
 * One test adds a stay, finds it in the first row, deletes it through the confirm dialog and
 * checks that both the list and the service lose it. The other adds 30 stays for a new member. It
 * checks that a row rebound to a stay with a distance shows the distance, then deletes a stay and
 * scrolls away before the reply, expecting the row and the service entry to be gone.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.for_profile_page.KnowledgeFragmentTest;
import comm.beeonline.NirjaraApp.getset_classes.ViharStay_Data;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ViharListingFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** The member's vihars page as the vihar page's "my vihars" opens it, once loaded. */
    public static RecyclerView openMyVihars(final HomeActivity home) throws Exception {
        open(home, "llViharAdded", ViharListingFragment.newInstance(HomeActivity.color_title("My", "Vihar Stays"), "llViharAdded"));
        // The expected count is read from the service, so it matches whatever the member already
        // has.
        final int mine = ask("get_my_vihars?member_id=1").getJSONArray("result").length();
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = home.findViewById(R.id.rcvListing);
                // Requiring the child count too means every row is attached, so callers can use
                // getChildAt on any of them.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == mine && list.getChildCount() == mine;
            }
        });
        return home.findViewById(R.id.rcvListing);
    }

    @Test
    public void listsTheMembersViharsAndDeletesOne() throws Exception {
        final String name = uniqueName("Upashray ");
        // Spaces in the name are written as %20 to fit into the query string.
        ask("add_vihar?member_id=1&name=" + name.replace(" ", "%20")
                + "&contact=9825012345&city=Surat&vihar_address=Athwa&jain_family_around=5&vihar_latitude=21.18&vihar_longitude=72.81");
        HomeActivity home = home();
        final RecyclerView list = openMyVihars(home);
        // The test expects the stay just added to be in the first row.
        View row = list.getChildAt(0);
        assertEquals(name, ((TextView) row.findViewById(R.id.vhrName)).getText().toString());

        row.findViewById(R.id.vhrDel).performClick();
        // Deleting first asks for confirmation; dlgDone is the dialog's confirm view.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgDone).performClick();
        // The target is one fewer than the count read just after confirming.
        final int left = list.getAdapter().getItemCount() - 1;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == left;
            }
        });
        assertFalse(ask("get_my_vihars?member_id=1").toString().contains(name));
    }

    @Test
    public void aReboundRowShowsItsDistanceAndTheDeletedViharLeavesWhenScrolledAwayBeforeTheReply() throws Exception {
        // A new member starts with no stays of their own, so the list holds only the 30 added
        // below.
        HomeActivity home = homeAsNewMember();
        String memberId = new SharedPreferenceManager(home).getUserMemberId();
        // The stays are named Upashray 101 to Upashray 130; 30 rows are more than fit on screen,
        // so scrolling moves rows out of view.
        for (int i = 1; i <= 30; i++)
            ask("add_vihar?member_id=" + memberId + "&name=Upashray%20" + (100 + i)
                    + "&contact=9825012345&city=Surat&vihar_address=Athwa&jain_family_around=5&vihar_latitude=21.18&vihar_longitude=72.81");
        open(home, "llViharAdded", ViharListingFragment.newInstance(HomeActivity.color_title("My", "Vihar Stays"), "llViharAdded"));
        final RecyclerView list = home.findViewById(R.id.rcvListing);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 30;
            }
        });
        // a row bound to a stay without a distance and then, as scrolling does, to one with a distance
        ReflectionHelpers.<ArrayList<ViharStay_Data>>getField(list.getAdapter(), "recyclerData").get(1).setDistance("2.5 km");
        RecyclerView.ViewHolder holder = rebound(list, 0, 1);
        // The distance block must be visible after binding a stay that has a distance, even though
        // the same holder was first bound to one without.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.llDistance).getVisibility());

        // Upashray 128 comes from i = 28 in the loop above.
        row(list, "Upashray 128").findViewById(R.id.vhrDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgDone).performClick();
        // The list is scrolled to its end right after confirming, so the delete reply comes back
        // while the row may be off screen.
        KnowledgeFragmentTest.scrollToEnd(list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 29;
            }
        });
        // row returns null once no attached row shows that name.
        assertNull(row(list, "Upashray 128"));
        assertFalse(ask("get_my_vihars?member_id=" + memberId).toString().contains("Upashray 128"));
    }
}
