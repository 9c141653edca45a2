/*
 * Checks the samaj seva page opened from its home icon. Sevaks must be listed with their distance
 * from a fixed device location and placed on the map. A rebound row must show its own distance,
 * and the marker info windows must show timing, or not_available for a missing mobile. The
 * fullscreen button must start the full map screen, with the sevak data saved in shared
 * preferences.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.FullscreenMapActivity;
import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.HomeActivityTest;
import comm.beeonline.NirjaraApp.LocationFix;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Samaj_Sevak_Data;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static comm.beeonline.NirjaraApp.Screens.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CityGeocoder shadow is installed for every test in this class, alongside the location fixed
 * in setUp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationFix.CityGeocoder.class)
public class ViewSamajSevaFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
        // Fixes the device at latitude 23.0225 and longitude 72.5714, with the city Ahmedabad;
        // distances are measured from this point.
        LocationFix.set(23.0225, 72.5714, "Ahmedabad");
    }

    /** Opened from its home icon first thing, the page lists the sevaks with their distance from the device. */
    @Test
    public void sevaksAreListedWithTheirDistanceAndOnTheMap() throws Exception {
        HomeActivity home = HomeActivityTest.homePage();
        row((RecyclerView) home.findViewById(R.id.rcvHomeIcons), "Samaj Seva").performClick();
        shadowOf(getMainLooper()).idle();
        ViewSamajSevaFragment page = (ViewSamajSevaFragment) home.getSupportFragmentManager().findFragmentByTag("svg_dwar_samaj_seva");
        final GoogleMap map = ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.mapSamajSeva)).getMap();
        final RecyclerView list = home.findViewById(R.id.rvSamajSeva);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both markers and the Jain Seva Samiti row, since the map and the list
                // are filled separately.
                return map.getMarkers().size() == 2 && row(list, "Jain Seva Samiti") != null;
            }
        });
        assertNotNull(row(list, "Shri Mahavir Seva Kendra"));
        // The Paldi sevak must show 1.5 km, one decimal with the km unit, measured from the fixed
        // point.
        assertEquals("1.5 km", text(row(list, "Paldi, Ahmedabad"), R.id.tmpDistance));
        // a row bound to a sevak without a distance (as the page lists one when the point is unknown) and then,
        // as scrolling does, to one with a distance
        ReflectionHelpers.<ArrayList<Samaj_Sevak_Data>>getField(list.getAdapter(), "recyclerData").get(0).setDistance("");
        // Position 0 now has an empty distance. Rebinding its holder to position 1 must show the
        // distance block again rather than keep it hidden.
        RecyclerView.ViewHolder holder = rebound(list, 0, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.llDistance).getVisibility());

        // Marker 0 carries timings; marker 1 has no contact number, so its info window shows
        // not_available after the label.
        map.clickMarker(map.getMarkers().get(0));
        assertEquals(home.getString(R.string.time) + " 9:00 AM - 6:30 PM",
                ((TextView) map.getShownInfoWindow().findViewById(R.id.mrkTiming)).getText().toString());
        map.clickMarker(map.getMarkers().get(1));
        assertEquals(home.getString(R.string.contact_no) + " " + home.getString(R.string.not_available),
                ((TextView) map.getShownInfoWindow().findViewById(R.id.mrkMobile)).getText().toString());

        page.getView().findViewById(R.id.mapFullscreen).performClick();
        Intent fullscreen = awaitStarted(home);
        assertEquals(FullscreenMapActivity.class.getName(), fullscreen.getComponent().getClassName());
        assertEquals("samaj", fullscreen.getStringExtra("whichPage"));
        // The first entry of the map data saved in shared preferences must be Jain Seva Samiti.
        assertEquals("Jain Seva Samiti", new SharedPreferenceManager(home).getMapJsonArray().getJSONObject(0).getString("name"));
    }
}
