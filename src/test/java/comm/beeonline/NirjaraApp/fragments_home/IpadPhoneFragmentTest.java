/*
 * Robolectric tests cover the iPad purchase enquiry form opened in HomeActivity under the tag
 * purch_ipad. A complete form is posted and its row in ipad_enquiries is checked. A missing city,
 * and then a five-digit mobile number, are each flagged on their wrapper while no new row appears.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.widget.Spinner;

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
public class IpadPhoneFragmentTest {

    private HomeActivity home;

    @Before
    public void setUpScreens() throws Exception {
        setUp();
        lists();
        home = home();
        open(home, "purch_ipad", IpadPhoneFragment.newInstance(HomeActivity.color_title(home.getString(R.string.ipads), home.getString(R.string.purchase)), "purch_ipad"));
    }

    @Test
    public void enquiryIsStored() throws Exception {
        ((Spinner) home.findViewById(R.id.spIpModels)).setSelection(2);
        pickDate(home, R.id.ipDateFrom);
        pickDate(home, R.id.ipDateTill);
        // The city comes from uniqueName and is later matched against the last stored row.
        String city = uniqueName("Pune");
        type(home, R.id.ipCity, city);
        type(home, R.id.ipMobile, "9822001122");
        home.findViewById(R.id.btnIpad).performClick();

        awaitClosed(home, "purch_ipad");
        assertEquals("Enquiry Posted. Thank You!!", ShadowToast.getTextOfLatestToast());
        JSONArray rows = stored("ipad_enquiries");
        JSONObject row = rows.getJSONObject(rows.length() - 1);
        assertEquals(city, row.getString("city"));
        // The stored ipad_id equals the spinner position here only while the model at position 2
        // has id 2.
        assertEquals("2", row.getString("ipad_id"));
        assertEquals("9822001122", row.getString("contact_no"));
    }

    @Test
    public void missingCityOrShortMobileIsMarkedAndNotSent() throws Exception {
        int before = stored("ipad_enquiries").length();
        ((Spinner) home.findViewById(R.id.spIpModels)).setSelection(1);
        // Only the model is chosen, so the city check is the one that fails.
        home.findViewById(R.id.btnIpad).performClick();
        assertEquals(home.getString(R.string.error_field_required), error(home, R.id.cityWrapper));

        type(home, R.id.ipCity, "Pune");
        // 98220 has five digits, which is too short. Because the city is now filled, the mobile
        // error on mobileWrapper is the one reported.
        type(home, R.id.ipMobile, "98220");
        home.findViewById(R.id.btnIpad).performClick();
        assertEquals(home.getString(R.string.error_invalid_mobile), error(home, R.id.mobileWrapper));
        // Neither failed click added a row.
        assertEquals(before, stored("ipad_enquiries").length());
    }
}
