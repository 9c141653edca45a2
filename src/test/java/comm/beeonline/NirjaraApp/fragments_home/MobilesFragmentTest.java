/*
 * Robolectric tests cover the mobile purchase enquiry form in HomeActivity, opened under the tag
 * purch_mobile. Choosing a brand fills the model spinner, and the tests wait for its three
 * entries. A full enquiry must store the city, the brand id and the model id. Choosing a brand
 * without a model must flag the model spinner and store nothing.
 */
package comm.beeonline.NirjaraApp.fragments_home;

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
public class MobilesFragmentTest {

    private HomeActivity home;

    @Before
    public void setUpScreens() throws Exception {
        setUp();
        lists();
        home = home();
        open(home, "purch_mobile", MobilesFragment.newInstance(HomeActivity.color_title(home.getString(R.string.mobile), home.getString(R.string.purchase)), "purch_mobile"));
    }

    @Test
    public void brandLoadsItsModelsAndEnquiryIsStored() throws Exception {
        ((Spinner) home.findViewById(R.id.spMblBrands)).setSelection(2);
        final Spinner models = home.findViewById(R.id.spMblModels);
        // Models arrive only after the brand is chosen, so their count is awaited before any
        // position is read.
        await(() -> models.getCount() == 3);
        assertEquals("iPhone 15 Pro", models.getItemAtPosition(2).toString());
        // The name contains an ampersand and spaces, and it must come back unchanged in the stored
        // city.
        String city = uniqueName("Indore & Dewas ");
        type(home, R.id.mblCity, city);
        type(home, R.id.mblMobile, "9811223344");
        pickDate(home, R.id.mblDateFrom);
        pickDate(home, R.id.mblDateTill);
        // The model is chosen through chooseUntilKept as the last input before submitting.
        chooseUntilKept(models, 2);
        home.findViewById(R.id.btnMobiles).performClick();

        awaitClosed(home, "purch_mobile");
        assertEquals("Enquiry Posted. Thank You!!", ShadowToast.getTextOfLatestToast());
        JSONArray rows = stored("mobile_enquiries");
        JSONObject row = rows.getJSONObject(rows.length() - 1);
        assertEquals(city, row.getString("city"));
        assertEquals("2", row.getString("mobile_brand"));
        // The brand is stored as its position, 2, but the model at position 2 is stored as id 4,
        // so model ids do not follow spinner positions.
        assertEquals("4", row.getString("mobile_model"));
    }

    @Test
    public void missingModelIsMarkedAndNotSent() throws Exception {
        int before = stored("mobile_enquiries").length();
        ((Spinner) home.findViewById(R.id.spMblBrands)).setSelection(1);
        final Spinner models = home.findViewById(R.id.spMblModels);
        await(() -> models.getCount() == 3);
        // Submitting with only the brand set stops at the model check.
        home.findViewById(R.id.btnMobiles).performClick();
        // The model error is placed on the spinner's selected item view.
        assertEquals(home.getString(R.string.error_field_required), ((TextView) models.getSelectedView()).getError().toString());
        assertEquals(before, stored("mobile_enquiries").length());
    }
}
