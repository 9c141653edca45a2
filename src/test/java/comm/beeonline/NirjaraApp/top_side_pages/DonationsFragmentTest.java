/*
 * Opens the donation page through the navigation drawer. It checks that the toolbar shows
 * title_donation and that the page's image view ends up with a portrait picture. The picture
 * arrives asynchronously, so the main looper's clock is advanced in steps inside the await until a
 * drawable appears.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DonationsFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void donationPageFromTheDrawerShowsItsImage() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_donation);
        // The displayed title is trimmed before comparing, so spaces around it do not fail the
        // check.
        assertEquals(home.getString(R.string.title_donation), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString().trim());
        final ImageView image = home.findViewById(R.id.imageDonation);
        // Picasso hands its decoded images on in 200 ms batches: let the clock run
        await(() -> {
            // Each poll moves the paused main looper forward 100 ms, so two polls cover one 200 ms
            // batch. Without advancing the clock, the delayed delivery stays queued and the
            // drawable never appears.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() != null;
        });
        // the page's portrait image, not the square fallback icon
        assertTrue(image.getDrawable().getIntrinsicHeight() > image.getDrawable().getIntrinsicWidth());
    }
}
