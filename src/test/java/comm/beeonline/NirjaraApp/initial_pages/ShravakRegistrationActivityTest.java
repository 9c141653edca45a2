/*
 * Tests shravak registration, and provides chooseSampraday, which the sadhu test also uses. The
 * main case waits for each spinner the server fills, in order: states, then the sub groups of the
 * chosen sampraday, then the cities of the chosen state. It then fills the form, picks a birth
 * date through the date dialog, and checks the member the server stored. The second case steps
 * through the checks from an empty form up to the missing sampraday.
 */
package comm.beeonline.NirjaraApp.initial_pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShravakRegistrationActivityTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** Clicks a main sampraday until its sub groups, loaded from the server, fill the spinner. */
    static void chooseSampraday(final android.app.Activity activity, final int radioId) throws Exception {
        final Spinner spinner = activity.findViewById(R.id.spSampraday);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The tap is made inside the polled callable, so it is repeated on every check
                // until the spinner holds more than one entry.
                activity.findViewById(radioId).performClick();
                return spinner.getCount() > 1;
            }
        });
        // The wait proved only that entries exist beyond position 0, so position 1 is the first
        // one selected.
        spinner.setSelection(1);
    }

    @Test
    public void registeredShravakIsStoredAndLoggedIn() throws Exception {
        Intent intent = ChooseOptionsTest.choose(R.id.rbShravak, R.id.rbGujarati);
        final ShravakRegistrationActivity activity = Robolectric.buildActivity(ShravakRegistrationActivity.class, intent).setup().get();
        final Spinner spState = activity.findViewById(R.id.spState);
        final Spinner spCity = activity.findViewById(R.id.spCity);
        // The states arrive from the server after setup, so the spinner is polled before a state
        // is chosen.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return spState.getCount() > 1;
            }
        });
        chooseSampraday(activity, R.id.rbSampraday1);
        // Choosing a state starts the city load, which is waited for next.
        spState.setSelection(2);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return spCity.getCount() > 1;
            }
        });

        String username = uniqueName("shravak");
        type(activity, R.id.edFullname, "Mahesh Doshi");
        type(activity, R.id.edUsername, username);
        type(activity, R.id.edPassword, "pass123");
        type(activity, R.id.edMobile, "9811122233");
        type(activity, R.id.edEmail, "mahesh@example.com");
        // Tapping the birth field opens a date dialog; confirming it keeps its preset date.
        activity.findViewById(R.id.edBirth).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's result reach the field before the field is
        // read.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.rbMale).performClick();
        chooseUntilKept(spCity, 1);
        activity.findViewById(R.id.btnSignUp).performClick();

        assertEquals(IntroActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        JSONObject member = ask("login_user?username=" + username + "&password=pass123").getJSONArray("result").getJSONObject(0);
        assertEquals("Shravak", member.getString("member_type"));
        assertEquals("gu", member.getString("language"));
        // rbSampraday1 maps to main_group "2"; the state and city ids come from the Item_Data at
        // the chosen positions.
        assertEquals("2", member.getString("main_group"));
        assertEquals(((Item_Data) spState.getItemAtPosition(2)).getId(), member.getString("state_id"));
        assertEquals(((Item_Data) spCity.getItemAtPosition(1)).getId(), member.getString("city_id"));
        // the reply gives the date of birth as dd-mm-yyyy
        String[] birth = ((TextView) activity.findViewById(R.id.edBirth)).getText().toString().split("-");
        // For example, if the field reads "1995-3-7", it splits into 1995, 3 and 7, and the
        // expected dob is "07-03-1995".
        assertEquals(String.format("%02d-%02d-%s", Integer.parseInt(birth[2]), Integer.parseInt(birth[1]), birth[0]), member.getString("dob"));
    }

    @Test
    public void missingOrWrongFieldsAreMarked() {
        ShravakRegistrationActivity activity = start(ShravakRegistrationActivity.class);
        // Pressing with every field empty marks the full name first.
        activity.findViewById(R.id.btnSignUp).performClick();
        assertEquals(activity.getString(R.string.error_field_required), error(activity, R.id.fullnameWrapper));

        type(activity, R.id.edFullname, "Mahesh Doshi");
        type(activity, R.id.edUsername, "mahesh");
        type(activity, R.id.edPassword, "pass123");
        type(activity, R.id.edMobile, "9811122233");
        // An address without @ gets past the other text checks and is marked as an invalid email.
        type(activity, R.id.edEmail, "mahesh.example.com");
        activity.findViewById(R.id.btnSignUp).performClick();
        assertEquals(null, error(activity, R.id.fullnameWrapper));
        assertEquals(activity.getString(R.string.error_invalid_email), error(activity, R.id.emailWrapper));

        type(activity, R.id.edEmail, "mahesh@example.com");
        // The birth field is typed into directly here instead of going through the dialog.
        type(activity, R.id.edBirth, "2000-01-5");
        activity.findViewById(R.id.btnSignUp).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.genderErr).getVisibility());
        activity.findViewById(R.id.rbMale).performClick();
        // The gender error hides as soon as a gender is picked, without another press.
        assertEquals(View.GONE, activity.findViewById(R.id.genderErr).getVisibility());
        // no group tapped, so the sect list is still empty
        ShadowToast.reset();
        activity.findViewById(R.id.btnSignUp).performClick();
        assertEquals(activity.getString(R.string.registration_incomplete), ShadowToast.getTextOfLatestToast());
        // Either no dialog was created or none is showing, so the incomplete form was not sent.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
