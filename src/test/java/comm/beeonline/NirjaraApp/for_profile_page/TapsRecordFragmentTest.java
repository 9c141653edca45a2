/*
 * Tests the tapassya record tab, the fourth tab of the profile page, for a newly made member.
 * saveCount opens the count dialog of the first row and saves the text typed. One test checks that
 * a number reaches the stored record; the other checks that text which is not a number is refused
 * with a message.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static comm.beeonline.NirjaraApp.Screens.*;
import static comm.beeonline.NirjaraApp.for_profile_page.MyProfileFragmentTest.openProfile;
import static comm.beeonline.NirjaraApp.for_profile_page.MyProfileFragmentTest.tab;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TapsRecordFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** Opens the count dialog of the first tapassya (Upvas) and saves the count typed. */
    private static void saveCount(HomeActivity home, String count) throws Exception {
        // Position 3 is the last of the four tabs on the profile page.
        final RecyclerView list = tab(home, openProfile(home), 3).findViewById(R.id.rcvTapRecords);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        // The first row must be Upvas, because the check below reads result index 0 as Upvas.
        assertEquals("Upvas", ((TextView) list.getChildAt(0).findViewById(R.id.txtTapName)).getText().toString());
        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edCount)).setText(count);
        dialog.findViewById(R.id.dlgSave).performClick();
    }

    @Test
    public void newCountIsStored() throws Exception {
        final HomeActivity home = homeAsNewMember();
        saveCount(home, "8");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The tapassya_record toast marks a finished save, so the stored record is only
                // read after it appears.
                return home.getString(R.string.tapassya_record).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The member id saved on the device ties the query to the member homeAsNewMember just
        // made.
        JSONObject upvas = ask("get_tapassya_record?member_id=" + new SharedPreferenceManager(home).getUserMemberId())
                .getJSONArray("result").getJSONObject(0);
        assertEquals("8", upvas.getString("tapassya_count"));
    }

    @Test
    public void countThatIsNoNumberIsRefused() throws Exception {
        saveCount(homeAsNewMember(), "eight");
        // For "eight" the expected message reads exactly "Enter the count as a number".
        assertEquals("Enter the count as a number", awaitDialogMessage());
    }
}
