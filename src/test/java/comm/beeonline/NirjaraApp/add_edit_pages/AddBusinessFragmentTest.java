/*
 * Robolectric tests of the add-business form, reached through yellow pages, the package list and
 * the Gold package. One test submits a full form and checks the stored record through
 * get_my_business and the my-listing page. The other leaves the title empty and checks the field
 * error, the toast, and that nothing was stored.
 */
package comm.beeonline.NirjaraApp.add_edit_pages;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.top_side_pages.YellowPagesFragment;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddBusinessFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** Yellow pages → add business → the gold package: the add form. */
    private HomeActivity addForm() throws Exception {
        lists();
        final HomeActivity home = home();
        open(home, "nav_yellow_pages", YellowPagesFragment.newInstance("Yellow Pages", "nav_yellow_pages"));
        home.findViewById(R.id.llAddBusiness).performClick();
        shadowOf(getMainLooper()).idle();
        final RecyclerView packages = home.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return packages.getAdapter() != null;
            }
        });
        row(packages, R.id.txtPckTitle, "Gold").performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Gold", ((TextView) home.findViewById(R.id.busiPackage)).getText().toString());
        ((Spinner) home.findViewById(R.id.spBusiCategory)).setSelection(3);
        type(home, R.id.busiPerson, "Rakesh Shah");
        type(home, R.id.busiPhone, "9876500000");
        return home;
    }

    /**
     * Returns the first of member 1's businesses whose title matches exactly, or null if none
     * does.
     */
    private static JSONObject myBusiness(String title) throws Exception {
        JSONArray mine = ask("get_my_business?lang=en&member_id=1").getJSONArray("result");
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getString("business_title").equals(title))
                return mine.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void addedBusinessIsStoredAndShowsInMyListing() throws Exception {
        final HomeActivity home = addForm();
        // A unique title keeps this run's record apart from records stored by earlier runs, since
        // myBusiness takes the first match.
        String title = uniqueName("Shah Accounts ");
        type(home, R.id.busiTitle, title);
        home.findViewById(R.id.btnAddBusiness).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Business Added !!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JSONObject stored = myBusiness(title);
        // The form shows "Gold", but the stored package_name is in lower case.
        assertEquals("gold", stored.getString("package_name"));
        assertEquals("3", stored.getString("business_cat_id"));

        // Going back from the form leaves the page that holds the my-listing entry, so that entry
        // can be clicked next.
        shadowOf(getMainLooper()).idle();
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        home.findViewById(R.id.llMyListing).performClick();
        shadowOf(getMainLooper()).idle();
        final RecyclerView mine = home.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return mine.getAdapter() != null;
            }
        });
        assertNotNull(row(mine, R.id.listDesc, title));
    }

    @Test
    public void missingTitleShowsItsErrorAndNothingIsSent() throws Exception {
        HomeActivity home = addForm();
        // Validation runs on the click itself, so the field error and the toast are checked
        // without waiting.
        home.findViewById(R.id.btnAddBusiness).performClick();
        assertEquals(home.getString(R.string.error_field_required), error(home, R.id.titleWrapper));
        assertEquals(home.getString(R.string.form_incomplete), ShadowToast.getTextOfLatestToast());
        // No record with an empty title exists for member 1, which shows the form sent nothing.
        assertNull(myBusiness(""));
    }
}
