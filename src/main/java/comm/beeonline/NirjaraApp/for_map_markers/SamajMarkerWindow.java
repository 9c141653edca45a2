/*
 * Builds info window contents for a samaj marker from its Markers_InfoWindowData tag: title,
 * address, contact number, time range and distance. Start and end times arrive in 24-hour form,
 * and to12HourTime turns each into 12-hour text before the two are joined with a dash.
 * getInfoWindow returns null, so the map keeps its default frame, and a fresh view is inflated on
 * each call.
 */
package comm.beeonline.NirjaraApp.for_map_markers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Markers_InfoWindowData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SamajMarkerWindow implements GoogleMap.InfoWindowAdapter {

    private Activity activity;

    public SamajMarkerWindow(Activity activity) {

        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        View samaj_marker_view =  activity.getLayoutInflater().inflate(R.layout.marker_samaj_content,null);

        TextView mrkAddr = samaj_marker_view.findViewById(R.id.mrkAddr);
        TextView mrkTitle = samaj_marker_view.findViewById(R.id.mrkTitle);
        TextView mrkMobile = samaj_marker_view.findViewById(R.id.mrkMobile);
        TextView mrkTiming = samaj_marker_view.findViewById(R.id.mrkTiming);
        TextView mrkDistance = samaj_marker_view.findViewById(R.id.mrkDistance);

        // default visibility
        mrkAddr.setVisibility(View.GONE);
        mrkTitle.setVisibility(View.GONE);
        mrkMobile.setVisibility(View.GONE);
        mrkTiming.setVisibility(View.GONE);
        mrkDistance.setVisibility(View.GONE);

        Markers_InfoWindowData markers_infoWindowData = (Markers_InfoWindowData) marker.getTag();

        if (markers_infoWindowData != null) {

            // An empty mobile is replaced by the not_available string, so the contact row still
            // shows a value after its label.
            String mbl = !markers_infoWindowData.getMobile().isEmpty()?markers_infoWindowData.getMobile()
                    :activity.getString(R.string.not_available);

            // Example: start "9:30" and end "17:00" give "9:30 AM - 5:00 PM" under an English
            // default locale. A time that fails to parse becomes empty, giving, for example, " -
            // 5:00 PM".
            String tme = String.format("%s - %s", to12HourTime(markers_infoWindowData.getTimeStart()),
                    to12HourTime(markers_infoWindowData.getTimeEnd()));

            // Each row carries its label, so set_text never gets an empty string here, and all
            // five rows show whenever the tag is present.
            set_text(mrkMobile,String.format("%s %s",activity.getString(R.string.contact_no),mbl));
            set_text(mrkTiming, String.format("%s %s",activity.getString(R.string.time),tme));

            set_text(mrkTitle, String.format("%s : %s",activity.getString(R.string.title),markers_infoWindowData.getTitle()));
            set_text(mrkAddr, String.format("%s : %s",activity.getString(R.string.provide_address),markers_infoWindowData.getLocation()));
            set_text(mrkDistance, String.format("%s : %s",activity.getString(R.string.distance),markers_infoWindowData.getDistance()));
        }

        return samaj_marker_view;
    }


    // converts a 24-hour time ("H:mm") to 12-hour form; empty on parse failure
    private String to12HourTime(String date) {

        SimpleDateFormat sdf24 = new SimpleDateFormat("H:mm");
        Date _24HourDt = null;
        String reqTime = "";
        try {
            // "H" accepts hours 0 to 23 with one or two digits. parse reads only a leading match,
            // so any text after the minutes, such as seconds, is ignored.
            _24HourDt = sdf24.parse(date);
            SimpleDateFormat sdf12 = new SimpleDateFormat("h:mm a");
            // "h:mm a" gives hours 1 to 12 plus the default locale's AM/PM marker, so 0:15 becomes
            // 12:15 AM.
            reqTime = sdf12.format(_24HourDt);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reqTime;
    }

    private void set_text(TextView target, String value) {

        if (!value.isEmpty()) {
            target.setText(value);
            target.setVisibility(View.VISIBLE);
        } else {
            target.setVisibility(View.GONE);
        }
    }
}
