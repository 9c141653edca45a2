/*
 * Drives the contact page from the navigation drawer, then checks both the screen and the stored
 * enquiry. The drawer item must end up checked and the name field prefilled with the seeded
 * member's name. Then a subject is picked, a message typed and the button pressed. The test waits
 * for the success toast and reads the newest row stored under contact_enquiries.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.widget.Spinner;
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
public class ContactFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void enquiryFromTheDrawerIsStored() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_contact);
        assertEquals(true, home.navigationView.getMenu().findItem(R.id.nav_contact).isChecked());
        assertEquals("Rakesh Shah", ((TextView) home.findViewById(R.id.cnName)).getText().toString());
        ((Spinner) home.findViewById(R.id.spQuery)).setSelection(2);
        // The stored row is matched against exactly this generated string, so an enquiry left by
        // an earlier run cannot pass the check.
        String message = uniqueName("Please add my family & friends ");
        type(home, R.id.cnMessage, message);
        home.findViewById(R.id.btnContact).performClick();

        await(() -> "Enquiry Posted. Thank You!!".equals(ShadowToast.getTextOfLatestToast()));
        // The message field must be emptied after a successful post.
        assertEquals("", ((TextView) home.findViewById(R.id.cnMessage)).getText().toString());
        JSONArray rows = stored("contact_enquiries");
        // The newest enquiry is taken as the array's last element; with one stored row this is
        // index 0.
        JSONObject row = rows.getJSONObject(rows.length() - 1);
        assertEquals(message, row.getString("message"));
        // Index 2 is the spinner position picked above, so the stored subject must be the third
        // entry of contact_subjects.
        assertEquals(home.getResources().getStringArray(R.array.contact_subjects)[2], row.getString("subject"));
        assertEquals("9876543210", row.getString("contact_no"));
    }
}
