/*
 * Robolectric tests for the community page, whose spinners are filled from the stored profile. One
 * test loads a new member's sub group, sampraday and religion, changes the religion and the sub
 * group, submits, and checks after a reload that the religion is "Jain" with sub group id "5". The
 * other registers a member with no community data and checks that submitting without choosing a
 * sampraday keeps the page open.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Activity;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CommunityInformationActivityTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** The page once the stored profile has selected the member's sub group. */
    private static CommunityInformationActivity loaded(final String subGroup) throws Exception {
        final CommunityInformationActivity page = start(CommunityInformationActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                Object selected = ((Spinner) page.findViewById(R.id.spSubgroup)).getSelectedItem();
                // The spinner has no selection until its items arrive, so the null check keeps the
                // wait going without an exception.
                return selected != null && selected.toString().equals(subGroup);
            }
        });
        return page;
    }

    @Test
    public void changedCommunityIsStoredAndShownOnTheNextLoad() throws Exception {
        lists();
        homeAsNewMember();
        // A new member starts with sub group "Shraman Sangh" and sampraday position 2.
        final CommunityInformationActivity page = loaded("Shraman Sangh");
        assertEquals(2, ((Spinner) page.findViewById(R.id.spSampraday)).getSelectedItemPosition());
        ((Spinner) page.findViewById(R.id.spReligion)).setSelection(1);
        // Sub group position 2 comes back after the reload as "Gondal Sampraday" with id "5".
        chooseUntilKept((Spinner) page.findViewById(R.id.spSubgroup), 2);
        page.findViewById(R.id.btnSubmit).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });

        CommunityInformationActivity again = loaded("Gondal Sampraday");
        assertEquals(1, ((Spinner) again.findViewById(R.id.spReligion)).getSelectedItemPosition());
        JSONObject stored = storedProfile(again);
        assertEquals("Jain", stored.getString("religion"));
        assertEquals("5", stored.getString("sub_group_id"));
    }

    @Test
    public void submitBeforeAnySampradayIsChosenStaysOnThePage() throws Exception {
        String username = uniqueName("member");
        ask("register_shravak?member_name=Anil%20Jain&username=" + username + "&password=pass123&contact=9822200011");
        // Registers and logs in a fresh member, then stores that member id so the page loads a
        // profile with no community data; the built Activity only supplies a Context for the
        // preference manager.
        new SharedPreferenceManager(Robolectric.buildActivity(Activity.class).get()).setUserMemberId(
                ask("login_user?username=" + username + "&password=pass123").getJSONArray("result").getJSONObject(0).getString("member_id"));
        final CommunityInformationActivity page = start(CommunityInformationActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits only for the loading dialog to close, because this member has no sub group
                // to wait on.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        page.findViewById(R.id.btnSubmit).performClick();
        // A submit without a sampraday keeps the page open.
        assertFalse(page.isFinishing());
    }
}
