/*
 * Tests the car purchase enquiry form, which is opened under the tag "purch_cars" before each test
 * after the lists and home screen are set up. A complete form must close the fragment, show a
 * thank-you toast and add a row to car_enquiries with the chosen values. An incomplete form must
 * mark the first missing field, show form_incomplete and add nothing.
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
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CarsFragmentTest {

    private HomeActivity home;

    @Before
    public void setUpScreens() throws Exception {
        setUp();
        lists();
        home = home();
        open(home, "purch_cars", CarsFragment.newInstance(HomeActivity.color_title(home.getString(R.string.car), home.getString(R.string.purchase)), "purch_cars"));
    }

    @Test
    public void enquiryIsStored() throws Exception {
        Spinner brands = home.findViewById(R.id.spCarBrands);
        brands.setSelection(2);
        ((Spinner) home.findViewById(R.id.spCities)).setSelection(1);
        pickDate(home, R.id.carDateFrom);
        pickDate(home, R.id.carDateTill);
        // For a non-negative nanoTime the remainder lies from 0 to 99,999,999, and adding
        // 100,000,000 gives nine digits: a remainder of 12,345,678 yields "98112345678", a number
        // that varies between runs so the new row can be told apart.
        String mobile = "98" + (System.nanoTime() % 100000000L + 100000000L);
        type(home, R.id.carMobile, mobile);
        home.findViewById(R.id.btnCars).performClick();

        awaitClosed(home, "purch_cars");
        assertEquals("Enquiry Posted. Thank You!!", ShadowToast.getTextOfLatestToast());
        JSONArray rows = stored("car_enquiries");
        // The new enquiry is taken to be the last row stored.
        JSONObject row = rows.getJSONObject(rows.length() - 1);
        assertEquals(mobile, row.getString("contact_no"));
        // car_brand holds the Item_Data id of the chosen brand, not its spinner position.
        assertEquals(((Item_Data) brands.getItemAtPosition(2)).getId(), row.getString("car_brand"));
        // Picking position 1 of spCities is expected to store city "1".
        assertEquals("1", row.getString("city"));
    }

    @Test
    public void missingChoiceOrDateIsMarkedAndNotSent() throws Exception {
        // The count taken first proves later that a refused form added no row.
        int before = stored("car_enquiries").length();
        home.findViewById(R.id.btnCars).performClick();
        // With nothing chosen, the error is set on the brand spinner's selected view, which is
        // read as a TextView.
        assertEquals(home.getString(R.string.error_field_required),
                ((TextView) ((Spinner) home.findViewById(R.id.spCarBrands)).getSelectedView()).getError().toString());

        ((Spinner) home.findViewById(R.id.spCarBrands)).setSelection(1);
        ((Spinner) home.findViewById(R.id.spCities)).setSelection(1);
        // With both choices made but no dates, the error moves on to fromDateWrapper and the
        // form_incomplete toast is shown.
        home.findViewById(R.id.btnCars).performClick();
        assertEquals(home.getString(R.string.error_field_required), error(home, R.id.fromDateWrapper));
        assertEquals(home.getString(R.string.form_incomplete), ShadowToast.getTextOfLatestToast());
        assertEquals(before, stored("car_enquiries").length());
    }
}
