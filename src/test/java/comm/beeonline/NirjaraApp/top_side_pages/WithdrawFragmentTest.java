/*
 * Fills the withdrawal form opened from the drawer and submits it. The test then waits for the
 * sent toast and checks that the account field was cleared and that the newest stored withdrawal
 * row holds the typed account, amount and bank.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WithdrawFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void requestFromTheDrawerIsStored() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_withdraw);
        // nanoTime gives an account number unlikely to match any earlier row, so the last stored
        // row can be tied to this request.
        String account = String.valueOf(System.nanoTime());
        type(home, R.id.wdPoints, "500");
        type(home, R.id.wdAcc, account);
        type(home, R.id.wdIfsc, "SBIN0001234");
        type(home, R.id.wdBank, "State Bank of India");
        home.findViewById(R.id.btnWithdraw).performClick();

        // The toast is awaited before the stored table is read, so the row has been written by the
        // time it is checked.
        await(() -> "Withdrawal request sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) home.findViewById(R.id.wdAcc)).getText().toString());
        // The last row is taken as this request, so the comparison assumes no other insert
        // happened after it.
        JSONArray rows = stored("withdrawal_requests");
        JSONObject row = rows.getJSONObject(rows.length() - 1);
        assertEquals(account, row.getString("account_number"));
        assertEquals("500", row.getString("amount"));
        assertEquals("State Bank of India", row.getString("bank_name"));
    }
}
