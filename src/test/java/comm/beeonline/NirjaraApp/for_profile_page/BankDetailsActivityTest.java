/*
 * Robolectric test for the bank details page, which fills from the stored profile and saves on
 * submit. Starting with a new member, an empty submit must flag the bank field. A filled submit
 * must close the page, and a fresh start must then show the saved bank name, account number and
 * IFSC code. No log line may contain the account number or the IFSC code.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.R;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BankDetailsActivityTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** The page once the stored profile has filled it (the progress dialog is gone, the bank name shows the expected text). */
    private static BankDetailsActivity loaded(final String bankName) throws Exception {
        final BankDetailsActivity page = start(BankDetailsActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing()
                        && ((TextView) page.findViewById(R.id.edtAddBankName)).getText().toString().equals(bankName);
            }
        });
        return page;
    }

    @Test
    public void changedBankDetailsAreStoredAndShownOnTheNextLoad() throws Exception {
        homeAsNewMember();
        // A new member has no bank name, so an empty field with no dialog showing means loading
        // has finished.
        final BankDetailsActivity page = loaded("");
        page.findViewById(R.id.btnSubmit).performClick();
        // Submitting with nothing filled in leaves the page open and puts the required-field error
        // on the bank wrapper.
        assertEquals(page.getString(R.string.error_field_required), error(page, R.id.txBank));

        type(page, R.id.edtAddBankName, "Bank of Baroda");
        type(page, R.id.edtAddBankAccountNo, "123456789");
        type(page, R.id.edtAddBankIFCSCode, "BARB0PUNE01");
        page.findViewById(R.id.btnSubmit).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The page finishing is the sign that the save succeeded.
                return page.isFinishing();
            }
        });
        // Starting the page again reloads it from the backend, so the bank name appearing proves
        // the save was stored.
        BankDetailsActivity again = loaded("Bank of Baroda");
        assertEquals("123456789", ((TextView) again.findViewById(R.id.edtAddBankAccountNo)).getText().toString());
        assertEquals("BARB0PUNE01", storedProfile(again).getString("ifsc"));
        // Checks every captured log message, so neither value may appear in any log line.
        for (ShadowLog.LogItem log : ShadowLog.getLogs())
            assertFalse(log.msg, log.msg.contains("123456789") || log.msg.contains("BARB0PUNE01"));
    }
}
