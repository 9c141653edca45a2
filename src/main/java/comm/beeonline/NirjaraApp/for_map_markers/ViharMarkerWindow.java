/*
 * Builds info window contents for a vihar marker from its Markers_InfoWindowData tag: labelled
 * contact number, title, address and the count of Jain families around. getInfoWindow returns null
 * so the map supplies the frame, and getInfoContents inflates a new view each time.
 */
package comm.beeonline.NirjaraApp.for_map_markers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Markers_InfoWindowData;

public class ViharMarkerWindow implements GoogleMap.InfoWindowAdapter {

    private Activity activity;

    public ViharMarkerWindow(Activity activity) {

        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        View vihar_marker_view =  activity.getLayoutInflater().inflate(R.layout.marker_vihar_content,null);
        TextView mrkAddr = vihar_marker_view.findViewById(R.id.mrkAddr);
        TextView mrkTitle = vihar_marker_view.findViewById(R.id.mrkTitle);
        TextView mrkMobile = vihar_marker_view.findViewById(R.id.mrkMobile);
        TextView mrkFamilies = vihar_marker_view.findViewById(R.id.mrkFamilies);

        // default visibility
        mrkAddr.setVisibility(View.GONE);
        mrkTitle.setVisibility(View.GONE);
        mrkMobile.setVisibility(View.GONE);
        mrkFamilies.setVisibility(View.GONE);


        // A marker with no tag shows an empty window, since every row starts hidden.
        Markers_InfoWindowData markers_infoWindowData = (Markers_InfoWindowData) marker.getTag();

        if (markers_infoWindowData != null) {

            // An empty mobile is shown as the not_available string instead.
            String mbl = !markers_infoWindowData.getMobile().isEmpty()?markers_infoWindowData.getMobile()
                    :activity.getString(R.string.not_available);
            set_text(mrkMobile,String.format("%s %s",activity.getString(R.string.contact_no),mbl));
            set_text(mrkTitle, String.format("%s : %s",activity.getString(R.string.title),markers_infoWindowData.getTitle()));
            set_text(mrkAddr, String.format("%s : %s",activity.getString(R.string.provide_address),markers_infoWindowData.getLocation()));
            // The families value from getFamily is used as it is. Labels keep every formatted row
            // non-empty, so all four rows show when the tag exists.
            set_text(mrkFamilies, String.format("%s %s",activity.getString(R.string.jain_families_around),markers_infoWindowData.getFamily()));
        }

        return vihar_marker_view;
    }



    /**
     * Hides the row for an empty value; a null value would throw on isEmpty.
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
