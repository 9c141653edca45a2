/*
 * Builds the inner view of a map info window for a guru marker from the Markers_InfoWindowData
 * stored as the marker's tag. getInfoWindow returns null, so the map keeps its default frame and
 * asks getInfoContents for the contents, which are inflated fresh on each call. Only the name and
 * adithana rows are filled; the sampraday row is always hidden.
 */
package comm.beeonline.NirjaraApp.for_map_markers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Markers_InfoWindowData;

public class GurusMarkerWindow implements GoogleMap.InfoWindowAdapter {

    private Activity activity;

    public GurusMarkerWindow(Activity activity) {

        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        View marker_view =  activity.getLayoutInflater().inflate(R.layout.marker_guru_content,null);
        TextView mrkTitle = marker_view.findViewById(R.id.mrkTitle);
        TextView mrkAdithana = marker_view.findViewById(R.id.mrkAdithana);
        TextView mrkSampraday = marker_view.findViewById(R.id.mrkSampraday);

        // default visibility
        mrkTitle.setVisibility(View.GONE);
        mrkAdithana.setVisibility(View.GONE);
        mrkSampraday.setVisibility(View.GONE);


        Markers_InfoWindowData markers_infoWindowData = (Markers_InfoWindowData) marker.getTag();

        // With no tag, every row stays hidden. The filled rows always carry a label, so set_text
        // shows them even when the data value is empty.
        if (markers_infoWindowData != null) {

            set_text(mrkTitle, String.format("%s : %s", activity.getString(R.string.guru_name),markers_infoWindowData.getTitle()));
            set_text(mrkAdithana, String.format("%s : %s", activity.getString(R.string.adithana),markers_infoWindowData.getAdithana()));
            set_text(mrkSampraday, "");
        }

        return marker_view;
    }


    /**
     * Shows the view with the text when the value is non-empty and hides it otherwise; value must
     * not be null.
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
