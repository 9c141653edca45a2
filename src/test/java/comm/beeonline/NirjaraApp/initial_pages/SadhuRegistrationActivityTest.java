/*
 * Tests sadhu registration. fill opens the screen with the intent ChooseOptionsTest builds for the
 * sadhu and Hindi choices, and can pick a sampraday through the shravak test's helper. It then
 * fills every field and presses sign-up. Successful runs are checked by logging in through the
 * login_user request and reading the stored member. The other cases check the taken-username
 * dialog, the mobile error and the incomplete-form toast.
 */
package comm.beeonline.NirjaraApp.initial_pages;

import android.content.Intent;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import comm.beeonline.NirjaraApp.R;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SadhuRegistrationActivityTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** Fills and sends the form; a sampraday radio of 0 leaves the sampraday unchosen. */
    private SadhuRegistrationActivity fill(String username, String mobile, int sampraday) throws Exception {
        Intent intent = ChooseOptionsTest.choose(R.id.rbSadhu, R.id.rbHindi);
        final SadhuRegistrationActivity activity = Robolectric.buildActivity(SadhuRegistrationActivity.class, intent).setup().get();
        // chooseSampraday returns only once the server has filled the sub-group spinner, so the
        // form is sent after that load.
        if (sampraday != 0)
            ShravakRegistrationActivityTest.chooseSampraday(activity, sampraday);
        type(activity, R.id.edFullname, "Muni Shantivijay");
        type(activity, R.id.edUsername, username);
        type(activity, R.id.edPassword, "guru123");
        type(activity, R.id.edMobile, mobile);
        type(activity, R.id.edAdithana, "Acharya Vijayji");
        // rbSadhu2 picks the second padvi option; its label is compared later with the stored
        // padvi.
        activity.findViewById(R.id.rbSadhu2).performClick();
        activity.findViewById(R.id.rbFemale).performClick();
        activity.findViewById(R.id.btnSignUp).performClick();
        return activity;
    }

    @Test
    public void registeredSadhuIsStoredAndLoggedIn() throws Exception {
        String username = uniqueName("sadhu");
        SadhuRegistrationActivity activity = fill(username, "9822233344", R.id.rbSampraday3);

        // Registering also signs the member in, as the jump to IntroActivity shows.
        assertEquals(IntroActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // The first row of login_user's result array holds the member just stored.
        JSONObject member = ask("login_user?username=" + username + "&password=guru123").getJSONArray("result").getJSONObject(0);
        // The sadhu choice is stored as member_type "Guru", and rbSampraday3 maps to main_group
        // "4".
        assertEquals("Guru", member.getString("member_type"));
        assertEquals("hi", member.getString("language"));
        assertEquals("4", member.getString("main_group"));
        assertEquals("Female", member.getString("gender"));
        // padvi is stored as the radio button's visible text, so the expected value is read from
        // the view rather than written as a constant.
        assertEquals(((RadioButton) activity.findViewById(R.id.rbSadhu2)).getText().toString(), member.getString("padvi"));
        assertEquals("Acharya Vijayji", member.getString("adithana"));
    }

    @Test
    public void takenUsernameShowsTheServersMessage() throws Exception {
        // The server already holds "demo", so it refuses the name.
        fill("demo", "9822233344", R.id.rbSampraday3);
        assertEquals("Username already exists", awaitDialogMessage());
    }

    @Test
    public void shortMobileIsMarked() throws Exception {
        SadhuRegistrationActivity activity = fill(uniqueName("sadhu"), "98222", R.id.rbSampraday3);
        assertEquals(activity.getString(R.string.error_invalid_mobile), error(activity, R.id.mobileWrapper));
    }

    @Test
    public void unchosenSampradayMarksTheFormIncomplete() throws Exception {
        // Every other field is valid, so the sampraday is the only thing missing.
        SadhuRegistrationActivity activity = fill(uniqueName("sadhu"), "9822233344", 0);
        assertEquals(activity.getString(R.string.registration_incomplete), ShadowToast.getTextOfLatestToast());
        // Only the toast answers; no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
