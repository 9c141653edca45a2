/*
 * Builds info window contents for a temple marker: labelled contact, title, address and distance
 * rows from the marker's Markers_InfoWindowData tag, plus an image loaded with Picasso. The map
 * draws an info window once as a static picture, so an image that arrives later would not appear.
 * The first time a marker's window is built, InfoWindowRefresher reopens the window once the image
 * has loaded. refreshed_marker records which marker has had that refresh and so decides which
 * callback a load uses.
 */
package comm.beeonline.NirjaraApp.for_map_markers;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Markers_InfoWindowData;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

public class TemplesMarkerWindow implements GoogleMap.InfoWindowAdapter {

    private Activity activity;
    /**
     * The marker whose window was refreshed last. Showing another marker's window triggers a
     * refresh once its image loads; showing the same one again relies on Picasso's cache.
     */
    private Marker refreshed_marker;

    public TemplesMarkerWindow(Activity activity) {

        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        View temple_marker_view =  activity.getLayoutInflater().inflate(R.layout.marker_temple_content,null);
        TextView mrkAddr = temple_marker_view.findViewById(R.id.mrkAddr);
        TextView mrkTitle = temple_marker_view.findViewById(R.id.mrkTitle);
        TextView mrkMobile = temple_marker_view.findViewById(R.id.mrkMobile);
        TextView mrkDistance = temple_marker_view.findViewById(R.id.mrkDistance);
        ImageView mrkImage = temple_marker_view.findViewById(R.id.mrkImage);

        // default visibility
        mrkAddr.setVisibility(View.GONE);
        // The image stays hidden until a load succeeds; the callbacks decide whether it shows.
        mrkImage.setVisibility(View.GONE);
        mrkTitle.setVisibility(View.GONE);
        mrkMobile.setVisibility(View.GONE);
        mrkDistance.setVisibility(View.GONE);


        Markers_InfoWindowData markers_infoWindowData = (Markers_InfoWindowData) marker.getTag();

        if (markers_infoWindowData != null) {

            // An empty mobile becomes the not_available string.
            String mbl = !markers_infoWindowData.getMobile().isEmpty()?markers_infoWindowData.getMobile()
                    :activity.getString(R.string.not_available);
            set_text(mrkMobile,String.format("%s %s",activity.getString(R.string.contact_no),mbl));
            set_text(mrkTitle, String.format("%s : %s",activity.getString(R.string.title),markers_infoWindowData.getTitle()));
            set_text(mrkAddr, String.format("%s : %s",activity.getString(R.string.provide_address),markers_infoWindowData.getLocation()));
            set_text(mrkDistance, String.format("%s : %s",activity.getString(R.string.distance),markers_infoWindowData.getDistance()));

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = Helper_Method.getDisplaySize(display);
            // The side of a square as large as the screen: on a 1080x1920
            // display it gives sqrt(2073600) = 1440, and the image is resized to fit 1440x1440.
            double side = Math.sqrt((point.x * point.y));
            int sideCeil = (int) Math.ceil(side);

            // An empty image URL skips loading, so the image row stays hidden.
            if (!markers_infoWindowData.getImage().isEmpty()) {

                // For the marker already refreshed, the callback only shows or hides the image and
                // never reopens the window. Only the last marker is remembered, so switching to
                // another marker and back starts a new refresh for the first one.
                if (marker.equals(refreshed_marker)) {
                    // for callback means after image load success
                    Picasso.with(activity).load(markers_infoWindowData.getImage()).resize(sideCeil,sideCeil).centerInside()
                            .error(R.drawable.noimage_temple).placeholder(R.drawable.noimage_temple).into(mrkImage, new Callback() {
                        @Override
                        public void onSuccess() {

                            mrkImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            // On failure the placeholder drawable is set, but the view is hidden
                            // all the same.
                            mrkImage.setImageResource(R.drawable.noimage_temple);
                            mrkImage.setVisibility(View.GONE);
                        }
                    });
                } else {

                    // The first load for a marker uses InfoWindowRefresher, which calls
                    // showInfoWindow on success. That call runs getInfoContents again, and this
                    // time the marker is the refreshed one, so there is no endless refresh loop.
                    refreshed_marker = marker;
                    Picasso.with(activity).load(markers_infoWindowData.getImage()).resize(sideCeil,sideCeil).centerInside()
                            .error(R.drawable.noimage_temple).placeholder(R.drawable.noimage_temple).into(mrkImage,new InfoWindowRefresher(marker,mrkImage));
                }
            }
        }
        return temple_marker_view;
    }

    private void set_text(TextView target, String value) {

        if (!value.isEmpty()) {
            target.setText(value);
            target.setVisibility(View.VISIBLE);
        } else {
            target.setVisibility(View.GONE);
        }
    }

    /**
     * Callback for a marker's first image load. On success it shows the image and calls
     * showInfoWindow, which makes the map call getInfoContents again for the same marker. On
     * failure it only hides the image and leaves the open window as it is.
     */
    private class InfoWindowRefresher implements Callback {

        private Marker markerToRefresh;
        /**
         * The image view of the window that was built when this load started.
         */
        private ImageView mrkImage;

        private InfoWindowRefresher(Marker markerToRefresh, ImageView mrkImage) {
            this.markerToRefresh = markerToRefresh;
            this.mrkImage = mrkImage;
        }

        @Override
        public void onSuccess() {

            mrkImage.setVisibility(View.VISIBLE);
            markerToRefresh.showInfoWindow();
        }

        @Override
        public void onError() {

            mrkImage.setImageResource(R.drawable.noimage_temple);
            mrkImage.setVisibility(View.GONE);
        }
    }

}
