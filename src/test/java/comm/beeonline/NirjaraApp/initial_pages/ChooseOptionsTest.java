/*
 * Robolectric tests cover the screen that picks a member type and a language. The shared helper
 * choose goes from LoginActivity's new-account link to ChooseOptions, clicks the two radio buttons
 * and Next, and returns the intent that Next started. One test checks that choosing sadhu and
 * Hindi opens SadhuRegistrationActivity in Hindi. The other checks that picking Gujarati relabels
 * Next and that Next starts nothing while no type is chosen.
 */
package comm.beeonline.NirjaraApp.initial_pages;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionsTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** Picks a member type and a language on the login's "new account" screen and goes on. */
    public static Intent choose(int memberId, int languageId) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.txtNewAccount).performClick();
        // ChooseOptions is built from the intent the login screen started, so it receives whatever
        // extras the login passed.
        Intent intent = shadowOf(login).getNextStartedActivity();
        ChooseOptions activity = org.robolectric.Robolectric.buildActivity(ChooseOptions.class, intent).setup().get();
        ((RadioButton) activity.findViewById(memberId)).performClick();
        ((RadioButton) activity.findViewById(languageId)).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        // This is null when Next starts nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void chosenTypeOpensItsRegistrationInTheChosenLanguage() throws Exception {
        Intent intent = choose(R.id.rbSadhu, R.id.rbHindi);
        assertEquals(SadhuRegistrationActivity.class.getName(), intent.getComponent().getClassName());
        // The choice is kept in the static Helper_Variable.user_reg_lang, which the next screen
        // can read.
        assertEquals("hi", Helper_Variable.user_reg_lang);
        Activity registration = org.robolectric.Robolectric.buildActivity(SadhuRegistrationActivity.class, intent).setup().get();
        // The registration activity's resources must already use the chosen language, so the
        // language has been applied to the next activity.
        assertEquals("hi", registration.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void languageChangesTheNextButtonAndNothingOpensWithoutAType() {
        ChooseOptions activity = start(ChooseOptions.class);
        ((RadioButton) activity.findViewById(R.id.rbGujarati)).performClick();
        // Choosing a language changes the Next label straight away, here to the Gujarati text.
        assertEquals(activity.getString(R.string.rb_next_gj), ((Button) activity.findViewById(R.id.btnNext)).getText().toString());
        activity.findViewById(R.id.btnNext).performClick();
        // Only a language is chosen, so Next opens no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
