/*
 * Tests the forgot-password screen under Robolectric. request starts a fresh activity, fills the
 * username and mobile fields and presses the request button. Each test then checks either the
 * dialog that follows the server's answer or the errors shown on the fields.
 */
package comm.beeonline.NirjaraApp.initial_pages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import comm.beeonline.NirjaraApp.R;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUpScreens() {
        // Runs before each test, so every case starts from the shared Screens setup.
        setUp();
    }

    private ForgotPassword request(String username, String mobile) {
        ForgotPassword activity = start(ForgotPassword.class);
        type(activity, R.id.edUsername, username);
        type(activity, R.id.edMobile, mobile);
        // Pressing the button does all the work; the tests read its outcome afterwards.
        activity.findViewById(R.id.btnRequest).performClick();
        return activity;
    }

    @Test
    public void memberGetsThePasswordShown() throws Exception {
        ForgotPassword activity = request("demo", "9876543210");
        String message = awaitDialogMessage();
        // The check uses contains, so the dialog may have more wording around the retrieved label
        // and the password.
        assertTrue(message.contains(activity.getString(R.string.password_retrieved) + " demo123"));
    }

    @Test
    public void unknownMemberIsToldSo() throws Exception {
        ForgotPassword activity = request("demo", "9000000000");
        assertEquals(activity.getString(R.string.username_mobile_not_found), awaitDialogMessage());
    }

    @Test
    public void incompleteFormIsNotSent() {
        ForgotPassword activity = request("", "9876543210");
        assertEquals(activity.getString(R.string.error_field_required), error(activity, R.id.usernameWrapper));

        // A five-digit mobile fails the length check on the device, before anything is sent.
        activity = request("demo", "98765");
        assertEquals(activity.getString(R.string.error_invalid_mobile), error(activity, R.id.mobileWrapper));
        // Neither invalid form reached the request, so no dialog was ever created.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
