/*
 * Tests the personal information screen across several starts of the activity. Each pass starts a
 * new activity, takes the city shown in txtworkplace as the sign that the stored profile has
 * filled the page, edits one field through a dialog, and waits until the activity finishes. The
 * final load must show every earlier edit, so a saved value survives into later instances and
 * later edits keep it.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.R;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Personal_Information_ActivityTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    private static String text(Personal_Information_Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The page once the stored profile has filled it (the city shows the expected name). */
    private static Personal_Information_Activity loaded(final String city) throws Exception {
        // Each call starts a new instance, so what it shows can only come from what earlier saves
        // stored.
        final Personal_Information_Activity page = start(Personal_Information_Activity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // txtworkplace is where the screen shows the city; it must equal the expected
                // name, not merely be non-empty, so a page showing old data keeps waiting.
                return text(page, R.id.txtworkplace).equals(city);
            }
        });
        return page;
    }

    private static void awaitClosed(final Personal_Information_Activity page) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Saving ends the activity, so isFinishing is how the test knows a save has
                // completed before it loads the page again.
                return page.isFinishing();
            }
        });
    }

    /** Opens a text dialog with its edit button and saves the text typed. */
    private static void saveText(String city, int button, String value) throws Exception {
        Personal_Information_Activity page = loaded(city);
        page.findViewById(button).performClick();
        // The latest dialog is the one the edit button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txtAddr)).setText(value);
        dialog.findViewById(R.id.dlgSave).performClick();
        awaitClosed(page);
    }

    @Test
    public void changedWorkAndPlaceAreStoredAndShownOnTheNextLoad() throws Exception {
        lists();
        homeAsNewMember();
        // Both edits still expect "Pune", so changing work or location must leave the city alone;
        // the assertions below show btn_add_work fills add_txtworkplace and btn_edit_work fills
        // txt_location.
        saveText("Pune", R.id.btn_add_work, "Diamond trading");
        saveText("Pune", R.id.btn_edit_work, "Opera House, Mumbai");

        Personal_Information_Activity page = loaded("Pune");
        assertEquals("Diamond trading", text(page, R.id.add_txtworkplace));
        assertEquals("Opera House, Mumbai", text(page, R.id.txt_location));
        assertEquals("Maharashtra", text(page, R.id.txtworkplace2));
        page.findViewById(R.id.btn_add_place).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spState)).setSelection(1);
        final Spinner spCity = dialog.findViewById(R.id.spCity);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return spCity.getCount() > 1;
            }
        });
        chooseUntilKept(spCity, 2);
        dialog.findViewById(R.id.dlgSave).performClick();
        awaitClosed(page);

        // After the place dialog the city is "Surat" and the state "Gujarat", the stored city_id
        // is "2", and work from the first edit is still kept.
        Personal_Information_Activity again = loaded("Surat");
        assertEquals("Gujarat", text(again, R.id.txtworkplace2));
        JSONObject stored = storedProfile(again);
        assertEquals("2", stored.getString("city_id"));
        assertEquals("Diamond trading", stored.getString("work"));
    }
}
