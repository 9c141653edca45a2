/*
 * Checks the vow page, opened on a fresh home screen before each test, through its list rows. The
 * tests read the titles, times and descriptions of the first rows and the mantra dialog behind a
 * row's info button. They also check that the recitation button opens the audio page already
 * playing, and that a holder rebound from a vow with a mantra to one without clears the mantra
 * icon and click listener.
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

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_more.VrathAudioFragment;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VrathPachFragmentTest {

    /**
     * Fresh fields for each test, filled by setUpScreens, so no test sees another's page state.
     */
    private HomeActivity home;
    private VrathPachFragment page;

    @Before
    public void setUpScreens() throws Exception {
        setUp();
        home = home();
        page = open(home, "svg_dwar_pachchakkhan", VrathPachFragment.newInstance(
                HomeActivity.color_title("Vrath", "Pachchakhan"), "svg_dwar_pachchakkhan"));
    }

    @Test
    public void vowsAreListed() throws Exception {
        View first = row(page, R.id.recyclerView, 0);
        assertEquals("Navkarsi", text(first, R.id.txt_titleName));
        assertEquals("Sunrise + 48 min", text(first, R.id.txt_titleTime));
        assertEquals("Food and water only 48 minutes after sunrise.", text(first, R.id.txt_phal));
        assertEquals("Chauvihar", text(row(page, R.id.recyclerView, 1), R.id.txt_titleName));
    }

    @Test
    public void vowMantraOpensInItsDialog() throws Exception {
        row(page, R.id.recyclerView, 0).findViewById(R.id.popInfo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Navkarsi", text(dialog.getWindow().getDecorView(), R.id.mantraTitle));
        assertEquals("Uggae sure namukkara sahiyam pachchakkhami", text(dialog.getWindow().getDecorView(), R.id.mantraContent));
    }

    @Test
    public void recitationPlaysOnItsAudioPage() throws Exception {
        // The media player shadow needs info for this exact data source. A 60000 ms duration with
        // zero preparation delay lets the player prepare at once, so the audio page can reach
        // playing and its button can read pause.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/admin/audio/navkarsi%20sthanak.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        row(page, R.id.recyclerView, 0).findViewById(R.id.playSthanak).performClick();
        // Idling commits the audio fragment transaction so it can be found by its tag.
        shadowOf(getMainLooper()).idle();

        VrathAudioFragment audio = (VrathAudioFragment) home.getSupportFragmentManager().findFragmentByTag("playSthanak");
        assertEquals("Navkarsi", text(audio.getView(), R.id.txtAudioTitle));
        assertEquals(home.getString(R.string.audio_pause), text(audio.getView(), R.id.btnPlay));
    }

    @Test
    public void aRowReboundToAVowWithoutMantraShowsNone() throws Exception {
        // Row 1 is read first so it is laid out. The holder returned by rebound from rows 0 and 1
        // must end up with no mantra: a grey book icon and no click listener on the info button.
        row(page, R.id.recyclerView, 1);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = rebound(list, 0, 1);
        assertEquals(R.drawable.ic_book_grey, shadowOf(((ImageView) holder.itemView.findViewById(R.id.popImg)).getDrawable()).getCreatedFromResId());
        assertFalse(holder.itemView.findViewById(R.id.popInfo).hasOnClickListeners());
    }
}
