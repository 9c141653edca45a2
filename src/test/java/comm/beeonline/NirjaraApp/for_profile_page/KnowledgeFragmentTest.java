/*
 * Robolectric tests for the knowledge tab, tab index 2 of the profile. The first test checks the
 * empty state and the required error, adds an entry containing "&", and checks it is shown and
 * stored whole. It then removes the entry and expects the backend reply to have no result key.
 * scrollToEnd is shared with the security-number tests. The last test removes an entry and scrolls
 * the list away before the reply, then expects the entry gone from both the list and the backend.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TextInputLayout;
import android.view.View;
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
import static comm.beeonline.NirjaraApp.for_profile_page.MyProfileFragmentTest.openProfile;
import static comm.beeonline.NirjaraApp.for_profile_page.MyProfileFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void knowledgeIsAddedAndRemoved() throws Exception {
        HomeActivity home = homeAsNewMember();
        final View view = tab(home, openProfile(home), 2);
        final RecyclerView list = view.findViewById(R.id.rcvKnowledge);
        // A new member has no knowledge entries, so the no-records view appears once loading ends.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view.findViewById(R.id.txtNoRecords).getVisibility() == View.VISIBLE;
            }
        });
        view.findViewById(R.id.btnAddKnowledge).performClick();
        // An add with an empty field is refused with the required-field error on the wrapper.
        assertEquals(home.getString(R.string.error_field_required),
                ((TextInputLayout) view.findViewById(R.id.knowledgeWrapper)).getError().toString());

        ((TextView) view.findViewById(R.id.edKnowledge)).setText("Jain Agam & Sutra");
        view.findViewById(R.id.btnAddKnowledge).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        assertEquals("Jain Agam & Sutra", ((TextView) list.getChildAt(0).findViewById(R.id.txtKnowledge)).getText().toString());
        String memberId = new SharedPreferenceManager(home).getUserMemberId();
        assertEquals("Jain Agam & Sutra", ask("get_knowledge?member_id=" + memberId).getJSONArray("result").getJSONObject(0).getString("knowledge"));

        list.getChildAt(0).findViewById(R.id.txtRemove).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 0;
            }
        });
        // Once the only entry is removed, the reply has no "result" key at all.
        assertFalse(ask("get_knowledge?member_id=" + memberId).has("result"));
    }

    /** The list scrolled to its end, laid out at its own size, as a finger does. */
    public static void scrollToEnd(RecyclerView list) {
        // Asks for the last position (item count minus 1), so an empty adapter would ask for -1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Measuring and laying out at the list's current size carries out the pending scroll, so
        // rows near the end are bound and the early rows leave the screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void theRemovedKnowledgeLeavesTheListWhenItWasScrolledAwayBeforeTheReply() throws Exception {
        HomeActivity home = homeAsNewMember();
        String memberId = new SharedPreferenceManager(home).getUserMemberId();
        for (int i = 1; i <= 30; i++)
            ask("prof_knowledge_update?member_id=" + memberId + "&knowledge=Agam%20" + (100 + i));
        final View view = tab(home, openProfile(home), 2);
        final RecyclerView list = view.findViewById(R.id.rcvKnowledge);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        // Records the third visible row's text before removing it, because that row's view is
        // recycled once the list scrolls.
        String removed = ((TextView) list.getChildAt(2).findViewById(R.id.txtKnowledge)).getText().toString();
        list.getChildAt(2).findViewById(R.id.txtRemove).performClick();
        // Scrolling before the reply arrives moves the removed row off screen, so the list must
        // drop the entry by its data.
        scrollToEnd(list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 29;
            }
        });
        // Quoting matches the whole JSON string value, not a longer name that only begins with it.
        assertFalse(ask("get_knowledge?member_id=" + memberId).toString().contains("\"" + removed + "\""));
        assertEquals(null, row(list, removed));
    }
}
