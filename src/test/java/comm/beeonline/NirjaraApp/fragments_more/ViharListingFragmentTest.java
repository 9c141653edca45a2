package comm.beeonline.NirjaraApp.fragments_more;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ViharListingFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** The member's vihars page as the vihar page's "my vihars" opens it, once loaded. */
    public static RecyclerView openMyVihars(final HomeActivity home) throws Exception {
        open(home, "llViharAdded", ViharListingFragment.newInstance(HomeActivity.color_title("My", "Vihar Stays"), "llViharAdded"));
        final int mine = ask("get_my_vihars?member_id=1").getJSONArray("result").length();
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = home.findViewById(R.id.rcvListing);
                return list.getAdapter() != null && list.getAdapter().getItemCount() == mine && list.getChildCount() == mine;
            }
        });
        return home.findViewById(R.id.rcvListing);
    }

    @Test
    public void listsTheMembersViharsAndDeletesOne() throws Exception {
        final String name = uniqueName("Upashray ");
        ask("add_vihar?member_id=1&name=" + name.replace(" ", "%20")
                + "&contact=9825012345&city=Surat&vihar_address=Athwa&jain_family_around=5&vihar_latitude=21.18&vihar_longitude=72.81");
        HomeActivity home = home();
        final RecyclerView list = openMyVihars(home);
        View row = list.getChildAt(0);
        assertEquals(name, ((TextView) row.findViewById(R.id.vhrName)).getText().toString());

        row.findViewById(R.id.vhrDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgDone).performClick();
        final int left = list.getAdapter().getItemCount() - 1;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == left;
            }
        });
        assertFalse(ask("get_my_vihars?member_id=1").toString().contains(name));
    }
}
