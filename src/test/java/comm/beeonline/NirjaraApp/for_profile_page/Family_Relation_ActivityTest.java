/*
 * Robolectric test for the family relation page. It stores a father's name for a new member
 * through post_user_profile, opens the page, and expects six relation cards. The first card is the
 * father's, with the stored name, and the second shows the not-added text.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Family_Relation_ActivityTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /**
     * Reads the member name shown on the card at this position among the list's child views.
     */
    private static String member(RecyclerView cards, int position) {
        return ((TextView) cards.getChildAt(position).findViewById(R.id.txtMember)).getText().toString();
    }

    @Test
    public void showsTheStoredFamily() throws Exception {
        HomeActivity home = homeAsNewMember();
        // Sets only the father's name, so the other relations stay empty.
        ask("post_user_profile?member_id=" + new SharedPreferenceManager(home).getUserMemberId() + "&fathers_name=Ramesh%20Mehta");
        final Family_Relation_Activity page = start(Family_Relation_Activity.class);
        final RecyclerView cards = page.findViewById(R.id.rcvMembers);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Six cards are shown, one for each relation, whether or not a name is stored for
                // it.
                return cards.getChildCount() == 6;
            }
        });
        assertEquals(page.getString(R.string.sel_father), ((TextView) cards.getChildAt(0).findViewById(R.id.txtRelation)).getText().toString());
        assertEquals("Ramesh Mehta", member(cards, 0));
        // A relation with no stored name shows the not-added text.
        assertEquals(page.getString(R.string.not_added), member(cards, 1));
    }
}
