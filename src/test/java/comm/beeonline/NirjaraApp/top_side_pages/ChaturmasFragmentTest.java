/*
 * Tests the chaturmas page. It opens ChaturmasFragment inside HomeActivity and waits for the
 * gurus' markers on its Google map. It then checks one marker's info window, and checks that the
 * fullscreen button starts FullscreenMapActivity with the page kind and with the map data saved in
 * SharedPreferenceManager.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.FullscreenMapActivity;
import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChaturmasFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void gurusChaturmasPlacesAreOnTheMap() throws Exception {
        HomeActivity home = home();
        // The same tag string is passed to open and to newInstance.
        ChaturmasFragment page = open(home, "svg_dwar_chaturmas", ChaturmasFragment.newInstance(
                HomeActivity.color_title("Chaturmas", ""), "svg_dwar_chaturmas"));
        final GoogleMap map = ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.mapChaturmas)).getMap();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !map.getMarkers().isEmpty();
            }
        });
        assertEquals(2, map.getMarkers().size());  // the guru without coordinates has no marker

        // The second marker belongs to Muni Shri Prashant; its window shows the labelled name and
        // the adithana place.
        map.clickMarker(map.getMarkers().get(1));
        assertEquals(home.getString(R.string.guru_name) + " : Muni Shri Prashant",
                ((TextView) map.getShownInfoWindow().findViewById(R.id.mrkTitle)).getText().toString());
        assertEquals(home.getString(R.string.adithana) + " : Ahmedabad, Gujarat",
                ((TextView) map.getShownInfoWindow().findViewById(R.id.mrkAdithana)).getText().toString());

        page.getView().findViewById(R.id.mapFullscreen).performClick();
        Intent fullscreen = awaitStarted(home);
        assertEquals(FullscreenMapActivity.class.getName(), fullscreen.getComponent().getClassName());
        // The extra "gurus" tells the fullscreen map which kind of page opened it.
        assertEquals("gurus", fullscreen.getStringExtra("whichPage"));
        // Three entries are saved, one more than the markers, so the saved data keeps the guru
        // without coordinates; a bare activity is enough to read the preferences.
        assertEquals(3, new SharedPreferenceManager(Robolectric.buildActivity(Activity.class).get()).getMapJsonArray().length());
    }
}
