/*
 * Robolectric tests drive the international holiday enquiry form inside HomeActivity. The first
 * test fills every input and checks the row saved under holiday_enquiries. The second checks that
 * a missing destination, and then a missing date, are each flagged while the stored count stays
 * the same. Setup calls setUp and lists before home(), then opens the fragment under the tag
 * purch_international_holiday, which the first test later waits to see closed.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HolidaysFragmentTest {

    private HomeActivity home;

    @Before
    public void setUpScreens() throws Exception {
        setUp();
        lists();
        home = home();
        // The tag given to open, the tag given to newInstance and the tag awaitClosed waits on are
        // the same string, so they must change together.
        open(home, "purch_international_holiday", HolidaysFragment.newInstance(HomeActivity.color_title(home.getString(R.string.international), home.getString(R.string.holiday_destination)), "purch_international_holiday"));
    }

    @Test
    public void enquiryIsStored() throws Exception {
        ((Spinner) home.findViewById(R.id.spDestinations)).setSelection(3);
        // the 5th of next month
        Calendar day = Calendar.getInstance();
        // The month is added before the day is set, so the date is never out of range. For
        // example, on 31 January the add gives the last day of February, and setting day 5 then
        // gives 5 February.
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 5);
        home.findViewById(R.id.hlDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, as Calendar.MONTH does, so the value passes
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the dialog's confirm posted to the main thread
        // before the pickers are set.
        shadowOf(getMainLooper()).idle();
        ((NumberPicker) home.findViewById(R.id.hlPeoplePicker)).setValue(4);
        ((NumberPicker) home.findViewById(R.id.hlDaysPicker)).setValue(6);
        home.findViewById(R.id.rbVeg).performClick();
        home.findViewById(R.id.btnHolidays).performClick();

        // The toast and the store are read only after the fragment has closed.
        awaitClosed(home, "purch_international_holiday");
        assertEquals("Enquiry Posted. Thank You!!", ShadowToast.getTextOfLatestToast());
        JSONArray rows = stored("holiday_enquiries");
        JSONObject row = rows.getJSONObject(rows.length() - 1);
        // This holds only while the destination at spinner position 3 has id 3 in the list the
        // screen loads.
        assertEquals("3", row.getString("destination_id"));
        assertEquals("4", row.getString("how_many_people"));
        assertEquals("6", row.getString("no_of_days"));
        assertEquals(home.getString(R.string.food_veg), row.getString("food_preference"));
        // Only the date part is compared. The pattern ends in a space, so the stored value must
        // begin with yyyy-MM-dd and a space, and whatever time follows is ignored. Locale.US keeps
        // the digits in ASCII form.
        assertTrue(row.getString("when").startsWith(new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(day.getTime())));
    }

    @Test
    public void missingDestinationOrDateIsMarkedAndNotSent() throws Exception {
        // The count taken here is compared again at the end to show that neither click stored a
        // row.
        int before = stored("holiday_enquiries").length();
        Spinner destinations = home.findViewById(R.id.spDestinations);
        home.findViewById(R.id.btnHolidays).performClick();
        // With no destination chosen, the error is set on the spinner's selected item view, which
        // is a TextView, and not on a wrapper.
        assertEquals(home.getString(R.string.error_field_required), ((TextView) destinations.getSelectedView()).getError().toString());

        // Choosing position 1 passes the destination check, so the next click stops at the date
        // check, whose error is on dateWrapper.
        destinations.setSelection(1);
        home.findViewById(R.id.btnHolidays).performClick();
        assertEquals(home.getString(R.string.error_field_required), error(home, R.id.dateWrapper));
        assertEquals(before, stored("holiday_enquiries").length());
    }
}
