/*
 * A Robolectric test opens the jobs list from HomeActivity's drawer and waits for its two rows. It
 * checks a title, a not-available location and the contact person in the info dialog. Then it
 * applies to the first job and checks that only that row turns to applied and that a
 * job_applications row with job_id 1 exists.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JobsAvailableFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /**
     * Reads the text of a TextView in a laid-out row. getChildAt counts only attached child views,
     * so row is valid only while that row is on screen.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void jobsFromTheDrawerAreListedAndApplied() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_jobs_available);
        final RecyclerView jobs = home.findViewById(R.id.rcvJobs);
        // Both rows must be attached before any getChildAt call, or the lookup would return null.
        await(() -> jobs.getChildCount() == 2);
        assertEquals("Accountant", text(jobs, 0, R.id.jobTitle));
        // The second job has no location, so it shows the not_available string.
        assertEquals(home.getString(R.string.not_available), text(jobs, 1, R.id.jobLocation));
        jobs.getChildAt(1).findViewById(R.id.iconInfoView).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Priya Mehta", ((TextView) info.findViewById(R.id.dlgJobPerson)).getText().toString());
        // The dialog is dismissed so later clicks reach the list rather than the dialog.
        info.dismiss();

        assertEquals(home.getString(R.string.apply_now), text(jobs, 0, R.id.btnJobApply));
        jobs.getChildAt(0).findViewById(R.id.btnJobApply).performClick();
        // The child count is checked first so that text() is not called while the list has no
        // rows; the && stops before getChildAt(0) could return null.
        await(() -> jobs.getChildCount() == 2 && home.getString(R.string.applied).equals(text(jobs, 0, R.id.btnJobApply)));
        JSONArray applications = stored("job_applications");
        assertEquals("1", applications.getJSONObject(applications.length() - 1).getString("job_id"));
        // Applying changes only the row that was clicked.
        assertEquals(home.getString(R.string.apply_now), text(jobs, 1, R.id.btnJobApply));
    }
}
