/*
 * Checks that the guru tracking page puts on its map the gurus of the groups the seeded member has
 * switched on. Tapping a group's row must toggle both the stored switch and the markers.
 * storedSwitch reads the stored state back for member 1, and awaitMarkers waits for an exact
 * marker count. A list row is also rebound from a switched-on group to one with no stored switch,
 * to check the switch state does not carry over.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuruTrackingFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /**
     * Returns the mod value ("on" or "off" in the checks below) of the first status entry whose
     * sub_group_id equals subGroup. It returns an empty string when no entry has that id.
     */
    private static String storedSwitch(String subGroup) throws Exception {
        JSONArray status = ask("get_guru_tracking?member_id=1").getJSONArray("status");
        for (int i = 0; i < status.length(); i++)
            if (status.getJSONObject(i).getString("sub_group_id").equals(subGroup))
                return status.getJSONObject(i).getString("mod");
        return "";
    }

    /**
     * Waits for exactly count markers, not at least count, so it also detects markers being
     * removed when a group is switched off.
     */
    private static void awaitMarkers(final GoogleMap map, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return map.getMarkers().size() == count;
            }
        });
    }

    @Test
    public void switchedOnGroupsGurusAreOnTheMapUntilSwitchedOff() throws Exception {
        HomeActivity home = home();
        // The fragment is opened under the tag svg_dwar_tracking_3, with a title that color_title
        // builds from the guru_bhagwant and tracking strings.
        GuruTrackingFragment page = open(home, "svg_dwar_tracking_3", GuruTrackingFragment.newInstance(
                HomeActivity.color_title(home.getString(R.string.guru_bhagwant), home.getString(R.string.tracking)), "svg_dwar_tracking_3"));
        // The map is looked up through the page's child fragment manager because the map fragment
        // is nested inside the page.
        final GoogleMap map = ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.mapGuruTracking)).getMap();
        final RecyclerView list = home.findViewById(R.id.rvGuruTracking);
        awaitMarkers(map, 2);  // the seeded member tracks Tapagachha's two gurus
        assertTrue(((SwitchCompat) row(list, "Tapagachha").findViewById(R.id.guruTrackStatus)).isChecked());
        // a row bound to Tapagachha and then, as scrolling does, to Shraman Sangh, which has no stored switch
        RecyclerView.ViewHolder holder = rebound(list, list.getChildAdapterPosition(row(list, "Tapagachha")),
                list.getChildAdapterPosition(row(list, "Shraman Sangh")));
        // The rebound holder must show Shraman Sangh's unchecked state, not the checked switch
        // left over from its Tapagachha binding.
        assertFalse(((SwitchCompat) holder.itemView.findViewById(R.id.guruTrackStatus)).isChecked());

        // The first tap switches the group on: markers grow from 2 to 3 and sub group 4 is stored
        // as on.
        row(list, "Shraman Sangh").performClick();
        awaitMarkers(map, 3);
        assertEquals("on", storedSwitch("4"));
        // The third marker must be the newly added guru, whose info window shows his name and
        // adithana with their labels.
        Marker guru = map.getMarkers().get(2);
        map.clickMarker(guru);
        assertEquals(home.getString(R.string.guru_name) + " : Acharya Jinchandra",
                ((TextView) map.getShownInfoWindow().findViewById(R.id.mrkTitle)).getText().toString());
        assertEquals(home.getString(R.string.adithana) + " : Pune",
                ((TextView) map.getShownInfoWindow().findViewById(R.id.mrkAdithana)).getText().toString());

        // A second tap switches the group off again, dropping back to two markers and storing off.
        row(list, "Shraman Sangh").performClick();
        awaitMarkers(map, 2);
        assertEquals("off", storedSwitch("4"));
    }
}
