/*
 * Robolectric tests for the contact page, which fills from the stored profile and saves on submit.
 * The first test checks mobile validation, a name change, and a birth date confirmed through the
 * picker. It checks how the date is shown and how it is stored once the page is reloaded. The
 * second test registers a sadhu with no birth date and checks that picking the date twice gives
 * the same text.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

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

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactInformationActivityTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /**
     * Starts the page and waits until the name field shows the given name, which marks the profile
     * as loaded.
     */
    private static ContactInformationActivity loaded(final String name) throws Exception {
        final ContactInformationActivity page = start(ContactInformationActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) page.findViewById(R.id.edName)).getText().toString().equals(name);
            }
        });
        return page;
    }

    @Test
    public void changedContactIsStoredAndShownOnTheNextLoad() throws Exception {
        homeAsNewMember();
        final ContactInformationActivity page = loaded("Nita Mehta");
        // The stored birth date is shown as "07/03/1992".
        assertEquals("07/03/1992", ((TextView) page.findViewById(R.id.edBirth)).getText().toString());
        type(page, R.id.edMobile, "98222");
        page.findViewById(R.id.btnSubmit).performClick();
        // A five-digit mobile number is rejected with the invalid-mobile error.
        assertEquals(page.getString(R.string.error_invalid_mobile), error(page, R.id.txMobile));

        type(page, R.id.edMobile, "9822299999");
        type(page, R.id.edName, "Nita R Mehta");
        page.findViewById(R.id.edBirth).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // After the picker the day has no leading zero, "7/03/1992", while the stored form checked
        // below is "07-03-1992".
        assertEquals("7/03/1992", ((TextView) page.findViewById(R.id.edBirth)).getText().toString());
        page.findViewById(R.id.btnSubmit).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });

        ContactInformationActivity again = loaded("Nita R Mehta");
        assertEquals("9822299999", ((TextView) again.findViewById(R.id.edMobile)).getText().toString());
        JSONObject stored = storedProfile(again);
        assertEquals("07-03-1992", stored.getString("dob"));
        assertEquals("9822299999", stored.getString("contact"));
    }

    @Test
    public void pickerReopensOnTheDateJustPickedWhenTheProfileHadNone() throws Exception {
        String username = uniqueName("sadhu");
        // Registers and logs in a new sadhu so the profile has a name but no birth date.
        ask("register_sadhu?member_name=Muni%20Shantivijay&username=" + username + "&password=guru123&contact=9822200012");
        new SharedPreferenceManager(Robolectric.buildActivity(Activity.class).get()).setUserMemberId(
                ask("login_user?username=" + username + "&password=guru123").getJSONArray("result").getJSONObject(0).getString("member_id"));
        ContactInformationActivity page = loaded("Muni Shantivijay");
        pickDate(page, R.id.edBirth);
        String picked = ((TextView) page.findViewById(R.id.edBirth)).getText().toString();
        // The second pick opens on the date picked first, so the field text stays the same.
        pickDate(page, R.id.edBirth);
        assertEquals(picked, ((TextView) page.findViewById(R.id.edBirth)).getText().toString());
    }
}
