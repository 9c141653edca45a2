/*
 * A Robolectric test opens the job seekers form from HomeActivity's navigation drawer. It fills
 * name, email, experience and work details, answers yes to the Jain religion question, and checks
 * the newest row in job_seekers, including the member id the form itself never asks for.
 */
package comm.beeonline.NirjaraApp.fragments_home;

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
public class JobSeekersFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void profileFromTheDrawerIsStored() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_job_seekers);
        // The trailing space in the prefix stays part of the name that is later compared with
        // jobseeker_name.
        String name = uniqueName("Kunal Vora ");
        type(home, R.id.jobName, name);
        type(home, R.id.jobEmail, "kunal@example.com");
        type(home, R.id.jobExprnc, "3 years");
        type(home, R.id.jobWork, "Accounts & audit");
        home.findViewById(R.id.rbYes).performClick();
        home.findViewById(R.id.btnJobSeeker).performClick();

        // A form opened from the drawer closes under the drawer item's name, nav_job_seekers.
        awaitClosed(home, "nav_job_seekers");
        assertEquals("Request Posted. Thank You!!", ShadowToast.getTextOfLatestToast());
        JSONArray rows = stored("job_seekers");
        JSONObject row = rows.getJSONObject(rows.length() - 1);
        assertEquals(name, row.getString("jobseeker_name"));
        assertEquals("3 years", row.getString("experiance"));
        assertEquals("Accounts & audit", row.getString("work_details"));
        // The answer is stored as the text of the yes string resource, not as a flag.
        assertEquals(home.getString(R.string.yes), row.getString("jain_religion"));
        // No field on the form sets member_id, so the expected 1 must match the member home()
        // opens as.
        assertEquals("1", row.getString("member_id"));
    }
}
