/*
 * Robolectric test for the About tab of the member's profile, opened as tab index 1 by the profile
 * helpers. It expects five rows in a fixed order, checks the bank row's label, and clicks each row
 * to confirm which activity it starts.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;

import static comm.beeonline.NirjaraApp.Screens.*;
import static comm.beeonline.NirjaraApp.for_profile_page.MyProfileFragmentTest.openProfile;
import static comm.beeonline.NirjaraApp.for_profile_page.MyProfileFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class About_FragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void eachRowOpensItsPage() throws Exception {
        HomeActivity home = homeAsNewMember();
        RecyclerView rows = tab(home, openProfile(home), 1).findViewById(R.id.about_list);
        // The expected order of the pages, matched to row positions 0 to 4.
        Class<?>[] pages = {Personal_Information_Activity.class, Family_Relation_Activity.class, BankDetailsActivity.class,
                ContactInformationActivity.class, CommunityInformationActivity.class};
        assertEquals(pages.length, rows.getChildCount());
        // The third row (index 2) must carry the bank label, matching BankDetailsActivity at the
        // same position in pages.
        assertEquals(home.getString(R.string.profile_about_bank), ((TextView) rows.getChildAt(2).findViewById(R.id.txtAbout)).getText().toString());
        for (int i = 0; i < pages.length; i++) {
            rows.getChildAt(i).performClick();
            // getNextStartedActivity takes each started intent off the queue, so every check sees
            // only the activity that the current row started.
            assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
