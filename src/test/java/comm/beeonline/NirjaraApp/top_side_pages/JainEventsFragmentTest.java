/*
 * Tests the events page: opening an event's detail and sharing it, adding an event through the
 * form, and a form rejected for a missing organizer. Every test starts on the events page that
 * setUp opens in the shared home activity. page() flushes the main looper so a fragment change
 * started by a click is applied before the container's fragment is read. storedEvent looks an
 * event up by title in the server's get_events reply, so each check compares the screen with what
 * was stored.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_more.EventDetailFragment;
import comm.beeonline.NirjaraApp.fragments_more.EventsImageFragment;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JainEventsFragmentTest {

    /**
     * Created in setUp and shared by the helpers below; each test begins with it showing the
     * events page.
     */
    private HomeActivity home;

    @Before
    public void setUpScreens() throws Exception {
        setUp();
        home = home();
        open(home, "svg_dwar_events", JainEventsFragment.newInstance(HomeActivity.color_title(home.getString(R.string.events), ""), "svg_dwar_events"));
    }

    /**
     * Idles the main looper first, so a fragment transaction committed by a click has run before
     * the frame container is queried.
     */
    private Fragment page() {
        shadowOf(getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Returns the stored event whose event_title equals title exactly, or null when none does. The
     * validation test relies on the null.
     */
    private static JSONObject storedEvent(String title) throws Exception {
        JSONArray events = ask("get_events").getJSONArray("result");
        for (int i = 0; i < events.length(); i++)
            if (events.getJSONObject(i).getString("event_title").equals(title))
                return events.getJSONObject(i);
        return null;
    }

    /**
     * Fills every field of the add form with fixed values; only the title varies. A test can then
     * blank one field to check validation.
     */
    private void fillEvent(String title) {
        type(home, R.id.evTitle, title);
        type(home, R.id.evOrganizer, "Jain Sangh");
        type(home, R.id.evAddress, "Paldi Upashray");
        // Dates are typed month first: 10/2/2026 is stored as 02 Oct 2026, and with 09:30 AM
        // becomes 02 Oct 2026 - 09:30 am.
        type(home, R.id.evDateStart, "10/2/2026");
        type(home, R.id.evTimeStart, "09:30 AM");
        type(home, R.id.evDateEnd, "10/3/2026");
        type(home, R.id.evTimeEnd, "06:00 PM");
        type(home, R.id.evPerson, "Rakesh Shah");
        type(home, R.id.evMobile, "9876543210");
    }

    @Test
    public void eventOpensWithItsDetailAndShares() throws Exception {
        final ListView list = home.findViewById(R.id.lvEvents);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > 0;
            }
        });
        // Clicks the first row by position; it must open the detail page of Paryushan Pravachan.
        list.performItemClick(null, 0, 0);
        assertTrue(page() instanceof EventDetailFragment);
        assertEquals("Paryushan Pravachan", ((TextView) home.findViewById(R.id.txtEvnTitle)).getText().toString());
        assertEquals("Paldi Upashray, Ahmedabad", ((TextView) home.findViewById(R.id.txtEvnVenue)).getText().toString());

        home.findViewById(R.id.dlgSms).performClick();
        // The SMS share starts an ACTION_VIEW intent that carries the event title in sms_body.
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("Paryushan Pravachan"));

        // no WhatsApp and no messaging app on this device
        shadowOf(home.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. Both shares therefore take their not-found paths, and each
        // shows a dialog message.
        home.findViewById(R.id.dlgWhatsapp).performClick();
        assertEquals(home.getString(R.string.whatsapp_not_found), awaitDialogMessage());
        home.findViewById(R.id.dlgSms).performClick();
        assertEquals(home.getString(R.string.sms_not_found), awaitDialogMessage());

        // the edit mark opens the shown image's page
        home.findViewById(R.id.imgChange).performClick();
        // The image page must be added with the tag imgChange, which marks that it was reached
        // from the edit mark.
        assertTrue(page() instanceof EventsImageFragment);
        assertEquals("imgChange", page().getTag());
    }

    @Test
    public void addedEventIsStoredThenGetsItsImage() throws Exception {
        home.findViewById(R.id.btnAddEvents).performClick();
        // Called only to flush the looper, so the add form is in place before its fields are
        // typed.
        page();
        String title = uniqueName("Samayik Shibir ");
        fillEvent(title);
        // A valid submit moves on to the image page. Its arrival marks the save as finished, so
        // the stored event can be read.
        home.findViewById(R.id.btnAddEvent).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return page() instanceof EventsImageFragment;
            }
        });
        JSONObject event = storedEvent(title);
        assertEquals("02 Oct 2026 - 09:30 am", event.getString("event_from"));
        assertEquals("Paldi Upashray", event.getString("event_venue"));

        // A drawable from the app's own sources acts as the picked file. The relative path
        // resolves against the test's working directory.
        File png = new File("src/main/res/drawable-xhdpi/default_img.png");
        home.findViewById(R.id.btnChooseImage).performClick();
        // The picker is started for a result, so the pending request is taken and answered with
        // RESULT_OK and the PNG's file URI, as a picker app would.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        home.findViewById(R.id.btnUploadImage).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Image Uploaded. Thank You!!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String image = storedEvent(title).getString("image1");
        // The stored image1 value is a URI whose path must hold exactly the bytes of the picked
        // PNG, so the upload must copy the file whole.
        assertTrue(Arrays.equals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(Uri.parse(image).getPath()).toPath())));
    }

    @Test
    public void missingOrganizerIsShownAndNothingSent() throws Exception {
        home.findViewById(R.id.btnAddEvents).performClick();
        page();
        String title = uniqueName("Incomplete ");
        fillEvent(title);
        // Only the organizer is blanked after the full fill, so it is the one missing field.
        type(home, R.id.evOrganizer, "");
        home.findViewById(R.id.btnAddEvent).performClick();
        assertEquals(home.getString(R.string.error_field_required), error(home, R.id.organizerWrapper));
        // No event with this title may reach the store when validation fails.
        assertNull(storedEvent(title));
    }
}
