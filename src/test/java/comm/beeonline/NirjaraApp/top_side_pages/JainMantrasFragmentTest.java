/*
 * Exercises the Jain mantras page, which holds two lists: recyclerListen with playable mantras,
 * and recyclerView mixing header rows with mantra rows. Each test starts from the page opened in
 * setUp. The tests check the row layout, the read dialogs, the audio page reached from play, and
 * that recycled rows do not keep icons from an earlier binding. The rebinding test edits the
 * adapters' row lists through reflection.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_more.MantraAudioFragment;
import comm.beeonline.NirjaraApp.getset_classes.Jain_Mantras_Data;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JainMantrasFragmentTest {

    /**
     * Both are set in setUp and shared by every test; page is the mantras fragment opened there.
     */
    private HomeActivity home;
    private JainMantrasFragment page;

    @Before
    public void setUpScreens() throws Exception {
        setUp();
        home = home();
        page = open(home, "svg_dwar_mantras", JainMantrasFragment.newInstance(
                HomeActivity.color_title("Jain", "Mantras"), "svg_dwar_mantras"));
    }

    @Test
    public void mantrasAreListedUnderTheirHeaders() throws Exception {
        // The mapped list interleaves headers and entries: 0 is the Mantra header, 1 Logassa
        // Sutra, 2 the Stotra header, 3 Bhaktamar Stotra and 4 Uvasaggaharam Stotra.
        assertEquals("Navkar Mantra", text(row(page, R.id.recyclerListen, 0), R.id.txt_titleName));
        assertEquals("Mantra", text(row(page, R.id.recyclerView, 0), R.id.txt_Header));
        assertEquals("Logassa Sutra", text(row(page, R.id.recyclerView, 1), R.id.txt_titleName));
        assertEquals("Stotra", text(row(page, R.id.recyclerView, 2), R.id.txt_Header));
        assertEquals("Uvasaggaharam Stotra", text(row(page, R.id.recyclerView, 4), R.id.txt_titleName));
    }

    @Test
    public void mantraTextAndImageOpenInTheirDialogs() throws Exception {
        // Logassa Sutra's read icon opens a dialog with its title and text. The text is trimmed so
        // surrounding whitespace does not matter.
        row(page, R.id.recyclerView, 1).findViewById(R.id.icRead).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Logassa Sutra", ((TextView) dialog.findViewById(R.id.mantraTitle)).getText().toString());
        assertEquals("Logassa ujjoyagare", ((TextView) dialog.findViewById(R.id.mantraContent)).getText().toString().trim());

        // Row 3's read icon opens a dialog holding an image view instead, so only that view's
        // presence is checked.
        row(page, R.id.recyclerView, 3).findViewById(R.id.icRead).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.mantraImage));
    }

    @Test
    public void playOpensTheAudioPageAndPlays() throws Exception {
        // Registers the audio URL with ShadowMediaPlayer as 60000 ms long with no preparation
        // delay. A player the audio page sets to that URL can then be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/admin/audio/navkar%20mantra.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        row(page, R.id.recyclerListen, 0).findViewById(R.id.icPlay).performClick();
        // Flushes the main looper so the audio fragment has been added under the tag playListen
        // before it is looked up.
        shadowOf(getMainLooper()).idle();

        MantraAudioFragment audio = (MantraAudioFragment) home.getSupportFragmentManager().findFragmentByTag("playListen");
        assertEquals("Navkar Mantra", text(audio.getView(), R.id.txtAudioTitle));
        // While playing, the button reads audio_pause; one click pauses, and the button switches
        // to audio_play.
        assertEquals(home.getString(R.string.audio_pause), text(audio.getView(), R.id.btnPlay));
        audio.getView().findViewById(R.id.btnPlay).performClick();
        assertEquals(home.getString(R.string.audio_play), text(audio.getView(), R.id.btnPlay));
    }

    /** Binds a row of the list to a mantra with the text and then, as scrolling does, to one without it: its icon is grey and opens nothing. */
    private static void reboundIconShowsNoText(RecyclerView list, int withText, int withoutText, int icon) {
        RecyclerView.ViewHolder holder = rebound(list, withText, withoutText);
        // getCreatedFromResId gives the resource the icon drawable was loaded from, which must be
        // the grey book.
        assertEquals(R.drawable.ic_book_grey, shadowOf(((ImageView) holder.itemView.findViewById(icon)).getDrawable()).getCreatedFromResId());
        // No click listener may survive from the earlier binding; otherwise tapping would open the
        // previous mantra's text.
        assertFalse(holder.itemView.findViewById(icon).hasOnClickListeners());
    }

    @Test
    public void aReboundRowsIconsShowOnlyItsOwnTexts() throws Exception {
        // Row 4 is reached first so the mapped list holds its data before the adapters' lists are
        // read by reflection.
        row(page, R.id.recyclerView, 4);
        RecyclerView listen = page.getView().findViewById(R.id.recyclerListen);
        RecyclerView mapped = page.getView().findViewById(R.id.recyclerView);
        // the listen list's Navkar Mantra has a labh text; Logassa Sutra, listed below, has none
        ReflectionHelpers.<ArrayList<Jain_Mantras_Data>>getField(listen.getAdapter(), "recyclerData")
                .add(ReflectionHelpers.<ArrayList<Jain_Mantras_Data>>getField(mapped.getAdapter(), "dataArrayList").get(1));
        // Rebinding the holder from Navkar Mantra at 0 to the just-appended Logassa Sutra at 1
        // checks the labh icon.
        reboundIconShowsNoText(listen, 0, 1, R.id.icLabh);
        // Bhaktamar Stotra has an importance text, Uvasaggaharam Stotra none
        reboundIconShowsNoText(mapped, 3, 4, R.id.icImp);
    }
}
