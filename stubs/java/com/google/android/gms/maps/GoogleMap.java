// Stand-in for Google Play services' GoogleMap (a device service and map renderer that can't run here):
// it draws nothing, but keeps its markers, camera, marker-click listener and info-window adapter, so the
// app's own marker logic runs. clickMarker, getMarkers and getShownInfoWindow are this stand-in's own,
// for looking at the map from tests.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;
    private OnMarkerClickListener onMarkerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View shownInfoWindow;
    private int mapType;
    private boolean myLocationEnabled;

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Only stores the flag; Play services throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.getCameraPosition();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        shownInfoWindow = null;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /* a tap on a marker: the click listener, and the info window when the listener leaves it to the map */
    public void clickMarker(Marker marker) {
        // When the listener returns false, Play services also centres the camera on the marker;
        // here only the info window shows.
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker))
            showInfoWindow(marker);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /* the info window's content view the adapter gave for the last marker shown */
    public View getShownInfoWindow() {
        return shownInfoWindow;
    }

    /* called by Marker.showInfoWindow */
    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null)
            return;
        View window = infoWindowAdapter.getInfoWindow(marker);
        shownInfoWindow = window != null ? window : infoWindowAdapter.getInfoContents(marker);
    }
}
