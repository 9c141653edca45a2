/*
 * Robolectric tests cover the jewellery purchase enquiry form in HomeActivity, opened under the
 * tag purch_jewellery. Setup skips lists(), because the type choices come from the string array
 * resource jewellery_types. A filled form must store budget, quantity, city and the type text. A
 * form with no type must flag the spinner, show the form_incomplete toast and store nothing.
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
public class JewelleryFragmentTest {

    private HomeActivity home;

    @Before
    public void setUpScreens() throws Exception {
        setUp();
        home = home();
        open(home, "purch_jewellery", JewelleryFragment.newInstance(HomeActivity.color_title(home.getString(R.string.jewellery), home.getString(R.string.purchase)), "purch_jewellery"));
    }

    @Test
    public void enquiryIsStored() throws Exception {
        ((Spinner) home.findViewById(R.id.spJewellery)).setSelection(2);
        type(home, R.id.jwBudget, "25000");
        type(home, R.id.jwQty, "2");
        String city = uniqueName("Jaipur");
        type(home, R.id.jwCity, city);
        pickDate(home, R.id.jwTimeFrom);
        pickDate(home, R.id.jwTimeTill);
        home.findViewById(R.id.btnJewelEnq).performClick();

        awaitClosed(home, "purch_jewellery");
        assertEquals("Enquiry Posted. Thank You!!", ShadowToast.getTextOfLatestToast());
        JSONArray rows = stored("jewellery_enquiries");
        JSONObject row = rows.getJSONObject(rows.length() - 1);
        assertEquals(city, row.getString("city"));
        // Here the type is stored as the text of the resource array item at the spinner position,
        // not as an id, so position 2 is compared with jewellery_types[2].
        assertEquals(home.getResources().getStringArray(R.array.jewellery_types)[2], row.getString("jwellery_type"));
        assertEquals("25000", row.getString("budget"));
        assertEquals("2", row.getString("quantity"));
    }

    @Test
    public void missingTypeIsMarkedAndNotSent() throws Exception {
        int before = stored("jewellery_enquiries").length();
        // Only the city is filled, so the missing type is the reason the submit is refused.
        type(home, R.id.jwCity, "Jaipur");
        home.findViewById(R.id.btnJewelEnq).performClick();
        assertEquals(home.getString(R.string.error_field_required),
                ((TextView) ((Spinner) home.findViewById(R.id.spJewellery)).getSelectedView()).getError().toString());
        // Besides the field error, the incomplete form raises a form_incomplete toast.
        assertEquals(home.getString(R.string.form_incomplete), ShadowToast.getTextOfLatestToast());
        assertEquals(before, stored("jewellery_enquiries").length());
    }
}
