/*
 * Fills a marker info window with the address, mobile and title from the marker's
 * Markers_InfoWindowData tag. Because getInfoWindow returns null, the map draws its default frame
 * around the view that getInfoContents inflates anew each time.
 */
package comm.beeonline.NirjaraApp.for_map_markers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Markers_InfoWindowData;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Activity activity;

    public MarkerInfoWindowAdapter(Activity activity) {

        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        View marker_view =  activity.getLayoutInflater().inflate(R.layout.marker_info_content,null);
        TextView mrkAddr = marker_view.findViewById(R.id.mrkAddr);
        TextView mrkTitle = marker_view.findViewById(R.id.mrkTitle);
        TextView mrkMobile = marker_view.findViewById(R.id.mrkMobile);

        // default visibility
        mrkAddr.setVisibility(View.GONE);
        mrkTitle.setVisibility(View.GONE);
        mrkMobile.setVisibility(View.GONE);


        Markers_InfoWindowData markers_infoWindowData = (Markers_InfoWindowData) marker.getTag();

        // Values are passed raw with no label, so an empty value hides its row. A null value would
        // throw in set_text, and a missing tag leaves all three rows hidden.
        if (markers_infoWindowData != null) {

            set_text(mrkAddr, markers_infoWindowData.getLocation());

            set_text(mrkMobile, markers_infoWindowData.getMobile());
            set_text(mrkTitle, markers_infoWindowData.getTitle());
        }

        return marker_view;
    }


    /**
     * A non-empty value is set and shown; an empty value hides the view.
     */
    private void set_text(TextView target, String value) {

        if (!value.isEmpty()) {
            target.setText(value);
            target.setVisibility(View.VISIBLE);
        } else {
            target.setVisibility(View.GONE);
        }
    }

}
