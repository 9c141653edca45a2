/*
 * A Robolectric test opens a member's tapasvi page, clicks the anumodna count on its Upvas row and
 * checks the first listed member. The shared helper openFromRow does the opening and waiting, and
 * TapCommentsFragmentTest reuses it. The fixed screen qualifiers give every test here the same
 * screen size and density.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.top_side_pages.ViewTapasviFragment;

import static comm.beeonline.NirjaraApp.Screens.*;
import static comm.beeonline.NirjaraApp.top_side_pages.ViewTapasviFragmentTest.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TapAnumodnasFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** Clicks a view of the seeded member's Upvas row and returns the list of the page it opens. */
    static RecyclerView openFromRow(int clickId, String tag) throws Exception {
        HomeActivity home = home();
        ViewTapasviFragment page = openPage(home);
        // awaitRow waits for the row whose txtTap reads Upvas; the given view inside it is then
        // clicked.
        awaitRow(page, R.id.tapasviRecycler, R.id.txtTap, "Upvas").findViewById(clickId).performClick();
        // Both the fragment and its view are required, because getView is null until the fragment
        // has created its layout.
        await(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
        // Waiting for at least one row means callers can read getChildAt(0) without a null check.
        await(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void membersWhoGaveAnumodnaAreListed() throws Exception {
        // The fragment tag passed in matches the clicked view's id name, txtAnumodna.
        View row = openFromRow(R.id.txtAnumodna, "txtAnumodna").getChildAt(0);
        assertEquals("Meena Jain", text(row, R.id.memberName));
    }
}
