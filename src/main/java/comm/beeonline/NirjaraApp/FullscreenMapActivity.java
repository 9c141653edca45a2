/*
 * Shows a fullscreen map that first centers on the user's stored position and then draws markers
 * for one category of places, read as a JSON array from shared preferences. onCreate builds the
 * location request and callback and calls checkGps, which either asks the map fragment for the map
 * or shows a dialog leading to the location settings. onMapReady configures the map and starts
 * location updates once fine-location permission is held, asking for it otherwise. Each location
 * result adds a position marker, then the "whichPage" intent extra picks which set* method clears
 * the map and draws that category's markers. Updates are removed in onPause and onDestroy and
 * requested again in onResume.
 */
package comm.beeonline.NirjaraApp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import comm.beeonline.NirjaraApp.for_map_markers.GurusMarkerWindow;
import comm.beeonline.NirjaraApp.for_map_markers.SamajMarkerWindow;
import comm.beeonline.NirjaraApp.for_map_markers.TemplesMarkerWindow;
import comm.beeonline.NirjaraApp.for_map_markers.ViharMarkerWindow;
import comm.beeonline.NirjaraApp.getset_classes.Markers_InfoWindowData;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullscreenMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out the location permission answer.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Request code for the location settings screen; onActivityResult matches it to run checkGps
     * again.
     */
    private static final int GPS_REQUEST_CODE = 121;
    /**
     * Prefix for the raw entries that setTemples prints; the trailing space separates it from the
     * JSON text.
     */
    private static final String TAG = "FullscreenMapActivity ";
    private Activity activity;
    /**
     * Null until onMapReady runs; the location callback and every set* method dereference it, so
     * location updates must only start after the map is ready.
     */
    private GoogleMap theGoogleMap;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private SupportMapFragment mapFrag;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Reverse-geocoded text for the stored position, used as the position marker's title; an empty
     * result means an untitled marker and a toast.
     */
    private String addrName = "";
    private String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the platform
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_map);
        activity = this;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
        // Looked up after setContentView, since the fragment lives in that layout.
        mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFullscreen);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // Intervals are in milliseconds: 300000 asks for an update about every 5 minutes, and
        // 180000 lets updates arrive no faster than every 3 minutes.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(300000);
        mLocationRequest.setFastestInterval(180000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Runs for each batch of updates and redraws the whole map from stored data.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Each delivered location only triggers a redraw: the coordinates come from
                // sharedPreferenceManager, not from the Location object, so every pass in one
                // batch draws the same point.
                for (Location location : locationResult.getLocations()) {
                    cityName = sharedPreferenceManager.getFetchedCity();
                    // The stored latitude and longitude must be numeric strings;
                    // Double.parseDouble throws NumberFormatException otherwise, for example on ""
                    // or "abc".
                    double lat = Double.parseDouble(sharedPreferenceManager.getUserLat());
                    double lng = Double.parseDouble(sharedPreferenceManager.getUserLong());
                    addrName = Helper_Method.reverseGeoCoder(activity, lat, lng, false);
                    LatLng latLng = new LatLng(lat, lng);

                    final MarkerOptions markerOptions = new MarkerOptions().position(latLng);
                    // When no address text comes back, the marker is still added, only without a
                    // title, and the user sees a toast.
                    if (!addrName.isEmpty()) {
                        markerOptions.title(addrName);
                    } else {
                        Helper_Method.toaster(activity, getString(R.string.unable_fetch_location));
                    }
                    // Zoom level 12 frames the surrounding area around the stored point before the
                    // category markers are drawn.
                    theGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(latLng).zoom(12f).build()
                    ));
                    // No icon is set, so this position marker uses the default map marker.
                    theGoogleMap.addMarker(markerOptions);

                    // The launching intent must carry this extra, because a switch on a null
                    // String throws NullPointerException. "vihar" and "add_vihar" both draw
                    // vihars, and any other value draws nothing more. Each set* method calls
                    // clear() when its array is non-null, so the position marker added just above
                    // disappears once category markers are drawn.
                    String whichPage = getIntent().getStringExtra("whichPage");
                    switch (whichPage){
                        case "vihar": case "add_vihar":
                            setVihars(sharedPreferenceManager.getMapJsonArray());
                            break;
                        case "temple":
                            setTemples(sharedPreferenceManager.getMapJsonArray());
                            break;
                        case "samaj":
                            setSamajs(sharedPreferenceManager.getMapJsonArray());
                            break;
                        case "gurus":
                            setGurus(sharedPreferenceManager.getMapJsonArray());
                            break;
                    }
                }
            }
        };
        // Starts the chain that ends in onMapReady; without this call the map is never requested.
        checkGps();
        // The exit button shares the back path, so it closes the screen with the same fade.
        findViewById(R.id.mapExitscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();}
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        theGoogleMap = googleMap;
        theGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        theGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        theGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
        theGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        theGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        theGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        theGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
        // The my-location layer is enabled further down, but its recenter button stays hidden.
        theGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Returning true consumes the click, so the map's default reaction (moving the camera to
        // the marker) is skipped and only the info window is shown.
        theGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });
        // Below API 23 location permission is granted at install time, so updates start without a
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //Location Permission already granted
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                // setMyLocationEnabled needs the location permission, so it is only called after
                // the check has passed.
                theGoogleMap.setMyLocationEnabled(true);
            } else {
                //Request Location Permission
                checkLocationPermission();
            }
        } else {
            // Looper.myLooper is the main thread's looper here, so location results and their map
            // calls arrive on the UI thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            theGoogleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * When Helper_Method.checkGps returns true, the map is requested asynchronously and onMapReady
     * follows; otherwise the user is sent to the settings dialog, and that path comes back here
     * through onActivityResult.
     */
    private void checkGps() {
        //check gps enable/disabled
        if (Helper_Method.checkGps(activity)) {
            mapFrag.getMapAsync(this);
        } else {
            buildAlertMessageNoGps();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user has to choose: Enable
     * opens the location settings, and Cancel leaves the screen.
     */
    private void buildAlertMessageNoGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false)
                .setTitle(R.string.location_services)
                .setIcon(R.drawable.ic_notifications)
                .setMessage(R.string.gps_settings_string)
                .setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Started for a result so that returning from settings reaches
                        // onActivityResult with GPS_REQUEST_CODE.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST_CODE);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        activity.onBackPressed();
                    }
                });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings request is handled; any result code other than RESULT_CANCELED leaves
        // the map unrequested.
        switch (requestCode) {
            case GPS_REQUEST_CODE:
                // RESULT_CANCELED is what the settings screen returns after
                // the user backs out of it, so GPS is checked again and the dialog reappears while
                // it stays off.
                if (resultCode == Activity.RESULT_CANCELED)
                    checkGps();
                break;
        }
    }

    /**
     * Asks the platform Geocoder for at most 3 addresses near the point. It returns null when the
     * lookup throws IOException, so callers have to check for null.
     */
    private List<Address> getAddressData(double lat, double lng) {
        try {
            Geocoder geocoder = new Geocoder(FullscreenMapActivity.this, Locale.getDefault());
            return geocoder.getFromLocation(lat, lng, 3);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does nothing when the permission is already held. Otherwise it shows an explanation first
     * when the platform says one is due, or requests directly. Either way the answer arrives in
     * onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(activity)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // grantResults[0] is the answer for the single permission requested. On denial no
            // updates start, and since markers are only drawn from the location callback, the map
            // stays empty.
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, yay! Do the
                    // location-related task you need to do.
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                        // theGoogleMap is set at this point, because the permission request is
                        // only made from onMapReady.
                        theGoogleMap.setMyLocationEnabled(true);
                    }
                } else {
                    // permission denied, boo! Disable the
                    // functionality that depends on this permission.
                    Toast.makeText(activity, "permission denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * A null array leaves the map as it is, position marker included. A non-null array, even an
     * empty one, clears every marker first.
     */
    private void setTemples(JSONArray temples_json_array){
        if (temples_json_array != null){
            theGoogleMap.clear();
            for (int i = 0; i < temples_json_array.length(); i++) {
                JSONObject object = temples_json_array.optJSONObject(i);
                System.out.println(TAG+object);
                String lat = object.optString("latitude");
                String lng = object.optString("longitude");
                // Entries whose coordinates are empty, or the text "null", are skipped instead of
                // being drawn at a bad position.
                if (lat.isEmpty() || lat.equalsIgnoreCase("null")
                        || lng.isEmpty() || lng.equalsIgnoreCase("null")) {
                    continue;
                }
                Markers_InfoWindowData infoWindowData = new Markers_InfoWindowData();
                infoWindowData.setMobile(object.optString("contact"));
                infoWindowData.setTitle(object.optString("temple_name"));
                infoWindowData.setLocation(object.optString("location"));
                infoWindowData.setDistance(object.optString("distance"));
                infoWindowData.setImage(object.optString("temple_photo"));
                // Coordinates that pass the check above must still parse as numbers; for example
                // "23.02" works and "n/a" throws NumberFormatException.
                LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                MarkerOptions options = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_temple))
                        .title(object.optString("temple_name"))
                        .position(latLng);
                // The adapter applies to the whole map rather than to one marker, so every marker
                // uses the adapter set last. All calls here set a TemplesMarkerWindow.
                theGoogleMap.setInfoWindowAdapter(new TemplesMarkerWindow(activity));
                // The Markers_InfoWindowData built above is attached as the marker's tag.
                theGoogleMap.addMarker(options).setTag(infoWindowData);
            }
        }
    }

    /**
     * Works like setTemples but reads the vihar_ coordinate keys, and fills name, contact, address
     * and family instead of distance and image.
     */
    private void setVihars(JSONArray vihar_json_array) {
        if (vihar_json_array != null){
            theGoogleMap.clear();
            for (int i = 0; i < vihar_json_array.length(); i++) {
                JSONObject object = vihar_json_array.optJSONObject(i);
                String lat = object.optString("vihar_latitude");
                String lng = object.optString("vihar_longitude");
                if (lat.isEmpty() || lat.equalsIgnoreCase("null")
                        || lng.isEmpty() || lng.equalsIgnoreCase("null")) {
                    continue;
                }
                Markers_InfoWindowData infoWindowData = new Markers_InfoWindowData();
                infoWindowData.setTitle(object.optString("name"));
                infoWindowData.setMobile(object.optString("contact"));
                infoWindowData.setLocation(object.optString("vihar_address"));
                infoWindowData.setFamily(object.optString("jain_family_around"));
                LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                MarkerOptions options = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_vihar))
                        .title(object.optString("name"))
                        .position(latLng);
                theGoogleMap.setInfoWindowAdapter(new ViharMarkerWindow(activity));
                theGoogleMap.addMarker(options).setTag(infoWindowData);
            }
        }
    }

    /**
     * Works like setTemples but reads the guru_ coordinate keys, and fills name, adithana and
     * contact through their own setters.
     */
    private void setGurus(JSONArray gurus_json_array) {
        if (gurus_json_array != null){
            theGoogleMap.clear();
            for (int i = 0; i < gurus_json_array.length(); i++) {
                JSONObject object = gurus_json_array.optJSONObject(i);
                String lat = object.optString("guru_latitude");
                String lng = object.optString("guru_longitude");
                if (lat.isEmpty() || lat.equalsIgnoreCase("null")
                        || lng.isEmpty() || lng.equalsIgnoreCase("null")) {
                    continue;
                }
                Markers_InfoWindowData infoWindowData = new Markers_InfoWindowData();
                infoWindowData.setTitle(object.optString("guru_name"));
                infoWindowData.setAdithana(object.optString("adithana"));
                infoWindowData.setGuru_contact(object.optString("guru_contact"));
                LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                MarkerOptions options = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_guru))
                        .title(object.optString("guru_name"))
                        .position(latLng);
                theGoogleMap.setInfoWindowAdapter(new GurusMarkerWindow(activity));
                theGoogleMap.addMarker(options).setTag(infoWindowData);
            }
        }
    }

    /**
     * Works like setTemples with the same coordinate keys. "kilometers" goes into the distance
     * field, and time_from and time_to give the start and end times.
     */
    private void setSamajs(JSONArray samaj_json_array) {
        if (samaj_json_array != null){
            theGoogleMap.clear();
            for (int i = 0; i < samaj_json_array.length(); i++) {
                JSONObject object = samaj_json_array.optJSONObject(i);
                String lat = object.optString("latitude");
                String lng = object.optString("longitude");
                if (lat.isEmpty() || lat.equalsIgnoreCase("null")
                        || lng.isEmpty() || lng.equalsIgnoreCase("null")) {
                    continue;
                }
                Markers_InfoWindowData infoWindowData = new Markers_InfoWindowData();
                infoWindowData.setTitle(object.optString("name"));
                infoWindowData.setMobile(object.optString("contact"));
                infoWindowData.setLocation(object.optString("address"));
                infoWindowData.setTimeEnd(object.optString("time_to"));
                infoWindowData.setTimeStart(object.optString("time_from"));
                infoWindowData.setDistance(object.optString("kilometers"));
                LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                MarkerOptions options = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_samaj))
                        .title(object.optString("name"))
                        .position(latLng);
                theGoogleMap.setInfoWindowAdapter(new SamajMarkerWindow(activity));
                theGoogleMap.addMarker(options).setTag(infoWindowData);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFusedLocationClient != null) {
            // Updates stop when the screen leaves the foreground; onResume requests them again.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the map is ready, updates start again as onMapReady started them.
        if (theGoogleMap != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    @Override
    public void onDestroy() {
        // Removes updates again in case they are still registered when the activity ends.
        super.onDestroy();
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * The default back handling is replaced by Helper_Method.finish_anim_fade. The exit button and
     * the GPS dialog's Cancel button also end up here.
     */
    @Override
    public void onBackPressed() {
        Helper_Method.finish_anim_fade(activity);
    }
}
