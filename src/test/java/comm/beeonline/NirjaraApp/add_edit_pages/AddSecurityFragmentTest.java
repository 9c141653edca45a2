/*
 * Robolectric tests for the security-numbers screen opened from the home drawer. They cover
 * adding, editing and deleting a guru contact through the form and the list, and check each change
 * both in the visible RecyclerView rows and in what get_guru_contacts returns for the member.
 * setUpScreens builds the home screen and opens the list before every test. The helpers share the
 * home and list fields that openFromDrawer sets, so openFromDrawer must run again whenever the
 * screen is left or a different home is built. The last test covers a delete whose reply arrives
 * after the list has been scrolled away from the deleted row.
 */
package comm.beeonline.NirjaraApp.add_edit_pages;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.for_profile_page.KnowledgeFragmentTest;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static comm.beeonline.NirjaraApp.Screens.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddSecurityFragmentTest {

    /**
     * The home screen the tests drive; the third test replaces it with a new member's home before
     * opening the list again.
     */
    private HomeActivity home;
    /**
     * The security-number list, looked up again by each openFromDrawer call; it refers to an old
     * view once the screen is left.
     */
    private RecyclerView list;

    @Before
    public void setUpScreens() throws Exception {
        setUp();
        home = home();
        openFromDrawer();
    }

    private void openFromDrawer() throws Exception {
        // Selects the drawer item through the activity's listener instead of tapping the drawer
        // view.
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_security_numbers));
        // Runs the queued main-looper work, such as the fragment change, so the list view exists
        // before it is looked up.
        shadowOf(getMainLooper()).idle();
        list = home.findViewById(R.id.rvSecurityNumbers);
        // Waits for the first load so each test starts with a filled list; if the member has no
        // stored numbers, this condition never becomes true.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
    }

    /** The member's stored number with this name, or null. */
    private static JSONObject stored(String name) throws Exception {
        // Scans the member's stored list in order, and the first entry whose name matches exactly
        // is returned.
        JSONArray data = ask("get_guru_contacts?member_id=1").getJSONArray("data");
        for (int i = 0; i < data.length(); i++)
            if (data.getJSONObject(i).getString("name").equals(name))
                return data.getJSONObject(i);
        return null;
    }

    private void awaitRow(final String text, final boolean shown) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Compares presence with the wanted state, so the same wait serves a row appearing
                // (shown true) and a row disappearing (shown false).
                return (row(list, text) != null) == shown;
            }
        });
    }

    @Test
    public void numberIsAddedThenEdited() throws Exception {
        String name = uniqueName("Guard");
        type(home, R.id.secName, name);
        type(home, R.id.secNumber, "9000011111");
        home.findViewById(R.id.btnSaveSecurity).performClick();
        awaitRow(name, true);
        // Confirms the save reached the backend, not only the on-screen list.
        assertEquals("9000011111", stored(name).getString("contact_no"));

        // Tapping the row's edit icon puts the form into update mode, which the button label
        // shows.
        row(list, name).findViewById(R.id.rcvEditSelNumb).performClick();
        assertEquals(home.getString(R.string.action_update), ((Button) home.findViewById(R.id.btnSaveSecurity)).getText().toString());
        type(home, R.id.secNumber, "9000022222");
        home.findViewById(R.id.btnSaveSecurity).performClick();
        // Waits on the new number rather than the name, because a row with this name already
        // exists before the update lands.
        awaitRow("9000022222", true);
        assertEquals("9000022222", stored(name).getString("contact_no"));
        // After the update is saved, the button returns to the add label, so the form is ready for
        // a new entry.
        assertEquals(home.getString(R.string.action_add), ((Button) home.findViewById(R.id.btnSaveSecurity)).getText().toString());
    }

    @Test
    public void numberIsDeletedAfterConfirming() throws Exception {
        String name = uniqueName("Doctor");
        // Stores the number through the backend directly, so the list that is already open does
        // not show it yet.
        ask("post_guru_contact?member_id=1&name=" + name + "&contact_no=9000033333");
        // Leaves and reopens the screen so the list reloads and includes the new number.
        home.onBackPressed();
        openFromDrawer();
        awaitRow(name, true);

        row(list, name).findViewById(R.id.rcvDelSelNumb).performClick();
        // The confirmation is taken as the latest dialog shown after the delete tap.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dlgDelete).performClick();
        awaitRow(name, false);
        assertNull(stored(name));
        assertTrue(!confirm.isShowing());
    }

    @Test
    public void theDeletedNumberLeavesTheListWhenItWasScrolledAwayBeforeTheReply() throws Exception {
        // Uses a new member so that the list holds exactly the 30 numbers added below.
        home = homeAsNewMember();
        String memberId = new SharedPreferenceManager(home).getUserMemberId();
        for (int i = 1; i <= 30; i++)
            ask("post_guru_contact?member_id=" + memberId + "&name=Guard%20" + (100 + i) + "&contact_no=90000" + (10000 + i));
        openFromDrawer();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 30;
            }
        });
        String name = "Guard 103";
        // row() must find "Guard 103" on screen before any scrolling, because the delete is tapped
        // on that row's view.
        row(list, name).findViewById(R.id.rcvDelSelNumb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgDelete).performClick();
        // Scrolling to the end before the reply arrives moves the deleted row off screen, so the
        // list must drop the entry by its data and not through the view that was tapped.
        KnowledgeFragmentTest.scrollToEnd(list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // 29 is the 30 added numbers minus the one deleted.
                return list.getAdapter().getItemCount() == 29;
            }
        });
        assertNull(row(list, name));
        assertFalse(ask("get_guru_contacts?member_id=" + memberId).toString().contains(name));
    }
}
