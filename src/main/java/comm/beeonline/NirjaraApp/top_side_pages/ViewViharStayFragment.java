/*
 * Shows vihar stay places on a Google map and in a two-column list for the user's city, and lets
 * the user add a vihar, open their listing or open a fullscreen map. onCreateView binds the views
 * and builds the location request and callback, then checkGps either loads the map or asks for GPS
 * to be turned on. onMapReady starts location updates once the location permission is granted.
 * Each location result reads the stored city and coordinates, moves the camera there and fires two
 * server calls: getViharNote draws the note and every marker, and getViharsByCity fills the list
 * and then zooms to a just-added vihar. Updates stop in onPause and onDestroyView and restart in
 * onResume only once the map exists.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import comm.beeonline.NirjaraApp.FullscreenMapActivity;
import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.ViharStayAdapter;
import comm.beeonline.NirjaraApp.add_edit_pages.AddViharFragment;
import comm.beeonline.NirjaraApp.for_map_markers.ViharMarkerWindow;
import comm.beeonline.NirjaraApp.fragments_more.ViharListingFragment;
import comm.beeonline.NirjaraApp.getset_classes.Markers_InfoWindowData;
import comm.beeonline.NirjaraApp.getset_classes.ViharStay_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.LocaleHelper;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;
import comm.beeonline.NirjaraApp.utilities.WorkaroundMapFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewViharStayFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "ViewViharStayFragment ";
    /**
     * Request code for the location permission; onRequestPermissionsResult acts only on this
     * value.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Request code for the location settings screen; onActivityResult re-runs checkGps only for
     * this code.
     */
    private static final int GPS_REQUEST_CODE = 121;
    /**
     * Toolbar title text passed to HomeActivity.updateToolbarTitle in onCreateView.
     */
    private String mParam1;
    private String mParam2;
    private WorkaroundMapFragment mapFrag;
    private GoogleMap theGoogleMap;
    private TextView hindiNote;
    private RecyclerView rcvVihars;
    private LinearLayout llAddVihar, llViharAdded;
    private RelativeLayout mapFullscreen;
    private NestedScrollView scrollView;
    private ProgressBar progressBar;
    private TextView txtNoRecords;
    /**
     * Address text reverse-geocoded from the stored coordinates; an empty value leaves the user's
     * marker options without a title.
     */
    private String addrName = "";
    /**
     * City read from preferences on each location result; it decides whether the vihar requests
     * are sent at all.
     */
    private String cityName = "";
    /**
     * Full marker array from the last getViharNote reply; null until one succeeds, and handed to
     * the fullscreen map through preferences.
     */
    private JSONArray mainArr;
    /**
     * Host activity captured in onCreate; the code casts it to HomeActivity, so the fragment must
     * be hosted by HomeActivity or the cast throws ClassCastException.
     */
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    public ViewViharStayFragment() { // Required empty public constructor
    }

    /**
     * Stores the two title strings in the arguments bundle, which onCreate reads back into mParam1
     * and mParam2.
     */
    public static ViewViharStayFragment newInstance(String param1, String param2, boolean isBackPressed) {
        ViewViharStayFragment fragment = new ViewViharStayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { //   Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_view_vihar_stay, container, false);
        // The two arguments become the toolbar title through the host activity.
        if (getActivity() != null) ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2); //        update class name

        bindViews(root); //      binding views

        mapFrag = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.mapVihar);
        // Map touches reach the map only because the scroll view is told not to intercept them;
        // the flag holds until the current gesture ends, so it is set again on every touch.
        mapFrag.setListener(new WorkaroundMapFragment.OnTouchListener() {   //      disallowing nestedscrollview to intercept touch event at google-maps
            public void onTouch() {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
        ((HomeActivity) activity).startLocationRequest(); // start getting latest location

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);   /**         GPS Code starts here*/

        mLocationRequest = LocationRequest.create();
        // Intervals are in milliseconds: updates come about every 5 minutes (300000) and no faster
        // than every 3 minutes (180000).
        mLocationRequest.setInterval(300000);
        mLocationRequest.setFastestInterval(180000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationCallback = new LocationCallback() {
            // Camera and requests use the coordinates stored in preferences, not the fields of the
            // delivered Location; a result carrying two locations repeats the same work twice.
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {    //      get address from location

                    cityName = sharedPreferenceManager.getFetchedCity();
                    // The stored latitude and longitude must be numeric strings; parseDouble
                    // throws NumberFormatException on anything else and nothing here catches it.
                    double currentLat = Double.parseDouble(sharedPreferenceManager.getUserLat());
                    double currentLng = Double.parseDouble(sharedPreferenceManager.getUserLong());

                    addrName = Helper_Method.reverseGeoCoder(activity, currentLat, currentLng, false); //  converts lat/lng to address

                    LatLng cameraLatLng = new LatLng(currentLat, currentLng);   //     setting marker

                    MarkerOptions markerOptions = new MarkerOptions().position(cameraLatLng);
                    if (!addrName.isEmpty()) markerOptions.title(addrName);

                    // Zoom 11 shows the area around the user; zoomToVihar later zooms in to 14 on
                    // a single vihar.
                    theGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(cameraLatLng).zoom(11).build()));   //     setting map camera

                    // With a known city both requests are sent and continue skips the toast; with
                    // an empty city nothing is loaded and the user is told the location could not
                    // be fetched.
                    if (!cityName.isEmpty()) {
                        getViharNote(); // getting all vihars
                        getViharsByCity(cityName);  // getting recycler according to city
                        continue;
                    }
                    Helper_Method.toaster(activity, getString(R.string.unable_fetch_location));
                }
            }
        };  /**        GPS code ends here*/

        // Must come after the location client, request and callback are built, because checkGps
        // can lead to onMapReady, which uses all three.
        checkGps(); // start gps

        rcvVihars.setFocusable(false);
        rcvVihars.setHasFixedSize(true);
        rcvVihars.setNestedScrollingEnabled(false);
        // Two columns; the list does not scroll on its own, so the outer NestedScrollView scrolls
        // it with the page.
        rcvVihars.setLayoutManager(new GridLayoutManager(activity, 2));

        llAddVihar.setOnClickListener(this);    //      click listeners
        llViharAdded.setOnClickListener(this);
        // The fullscreen button does nothing at first; setMarkers or zoomToVihar attaches this
        // fragment as its listener once a marker is on the map.
        mapFullscreen.setOnClickListener(null);
        return root;
    }

    // opens add vihar, vihar listing or the fullscreen map
    public void onClick(View v) {
        // Each case swaps in a page through HomeActivity.updateFragment, passing a coloured title
        // and the clicked view's name as the tag.
        switch (v.getId()) {
            case R.id.llAddVihar:
                String addVihar = HomeActivity.color_title(activity.getString(R.string.add), activity.getString(R.string.add_label_vihar_stay));
                ((HomeActivity) activity).updateFragment("llAddVihar", AddViharFragment.newInstance(addVihar, "llAddVihar"));
                break;
            case R.id.mapFullscreen:
                // Without a successful note reply there is no array to store, and the fullscreen
                // map opens with whatever preferences already hold.
                if (mainArr != null) {
                    sharedPreferenceManager.setMapJsonArray(mainArr);
                }
                // The "whichPage" extra value "vihar" tells FullscreenMapActivity which kind of
                // data it is showing.
                activity.startActivity(new Intent(activity, FullscreenMapActivity.class).putExtra("whichPage", "vihar"));
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.llViharAdded:
                String viharDone = HomeActivity.color_title(activity.getString(R.string.my), activity.getString(R.string.vihar_listing));
                ((HomeActivity) activity).updateFragment("llViharAdded", ViharListingFragment.newInstance(viharDone, "llViharAdded"));
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        theGoogleMap = googleMap;
        theGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        theGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        theGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
        theGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        theGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        theGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
        theGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

        theGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {   // Set a listener for marker click.
            // Returning true consumes the click, so the map skips its default camera move and only
            // the info window is shown.
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });
        // Below API 23 location permission is granted at install, so updates start without a
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Looper.myLooper() is the main looper here, because onMapReady runs on the main
                // thread, so the callback can touch views and the map directly.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());  // GPS request is started again
                theGoogleMap.setMyLocationEnabled(true);
            } else {
                // Without permission no updates start; they start from onRequestPermissionsResult
                // once the user grants it.
                checkLocationPermission();
            }
        } else {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());  // GPS request is started again.
            theGoogleMap.setMyLocationEnabled(true);
        }
    }

    private void getViharNote() {    //      get vihar note
        // The reply's "data" object carries the note text, its background and font colours and the
        // "result" array of vihars.
        String url = Server_Url.GET_ALL_VIHAR + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        Helper_Method.sout(url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                try {
                    JSONObject mainObj = new JSONObject(response).getJSONObject("data");
                    // Color.parseColor throws IllegalArgumentException on a malformed colour
                    // string and StringIndexOutOfBoundsException on an empty one; both are caught
                    // below.
                    hindiNote.setBackgroundColor(Color.parseColor(mainObj.optString("note_color")));
                    hindiNote.setTextColor(Color.parseColor(mainObj.optString("note_font_color")));
                    hindiNote.setText(mainObj.optString("note"));
                    // getJSONArray throws JSONException when "result" is missing, so in that case
                    // no markers are drawn but the note set above stays.
                    JSONArray jsMarkers = mainObj.getJSONArray("result");
                    if (jsMarkers != null) {
                        // Clearing first keeps repeated location results from stacking duplicate
                        // markers; it also removes any marker zoomToVihar placed earlier.
                        theGoogleMap.clear();
                        mainArr = jsMarkers;
                        for (int i = 0; i < jsMarkers.length(); i++) {
                            try { //  set markers on map
                                // A bad entry is skipped on its own, so one malformed vihar does
                                // not stop the rest from being drawn.
                                setMarkers(jsMarkers.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException | IllegalArgumentException | StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // A form-encoded content type is sent even though this is a GET with all values in
                // the query string.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Each call builds a new Volley request queue and adds the request to it.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    private void getViharsByCity(String city) {    //      get vihar in recycler view according to city
        // The locale is switched to English while the city list is loaded. The reply, whatever it
        // is, sets it back to the user's language.
        LocaleHelper.setLocale(activity, "en"); // temporarily use English locale
        // The city is encoded, so a name with spaces or non-ASCII letters stays one value.
        String url = Server_Url.GET_VIHAR_BY_CITY + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" + sharedPreferenceManager.getUserMemberId() + "&city_english=" + Uri.encode(city);
        Helper_Method.sout(url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: loc---" + response);
                // The locale is restored before parsing, so a reply that fails to parse still
                // leaves the user's language in place.
                LocaleHelper.setLocale(activity, sharedPreferenceManager.getUserLang());  // restoring locale with language
                try {
                    JSONObject mainObj = new JSONObject(response);
                    // Only "success" and "fail" change the screen; any other message leaves the
                    // progress bar and list as they were.
                    if (mainObj.getString("message").equalsIgnoreCase("success")) {
                        initRecycler(mainObj.getJSONArray("result"));
                    } else if (mainObj.getString("message").equalsIgnoreCase("fail")) {
                        // The server's own error text is shown in place of the list.
                        txtNoRecords.setText(mainObj.getString("error_msg"));
                        txtNoRecords.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        rcvVihars.setVisibility(View.GONE);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                LocaleHelper.setLocale(activity, sharedPreferenceManager.getUserLang());  // restoring locale with language
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Each element becomes one ViharStay_Data only if all nine string fields are present; a
     * missing one makes getString throw and that entry is dropped. For example, three entries
     * where the second lacks "distance" give a two-item list.
     */
    private void initRecycler(JSONArray array) {
        ArrayList<ViharStay_Data> viharStayDataArrayList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    ViharStay_Data data = new ViharStay_Data();
                    data.setName(object.getString("name"));
                    data.setCity(object.getString("city"));
                    data.setNumber(object.getString("contact"));
                    data.setAddress(object.getString("vihar_address"));
                    data.setvLat(object.getString("vihar_latitude"));
                    data.setvLng(object.getString("vihar_longitude"));
                    data.setFamilies(object.getString("jain_family_around"));
                    // The vihar_stay_id is stored through setDetail.
                    data.setDetail(object.getString("vihar_stay_id"));
                    data.setDistance(object.getString("distance"));
                    viharStayDataArrayList.add(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Views switch to the list even when every entry was dropped, leaving an empty grid
            // with the no-records text hidden.
            progressBar.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.GONE);
            rcvVihars.setVisibility(View.VISIBLE);

            // The adapter is built after the user's language is back in place, so it works with
            // the user's language.
            LocaleHelper.setLocale(activity, sharedPreferenceManager.getUserLang());  // restoring locale with language
            rcvVihars.setAdapter(new ViharStayAdapter(activity, viharStayDataArrayList, "all"));
            // Runs after the list is set, so a just-added vihar's zoom replaces the camera move
            // made for the user's position.
            zoomToVihar();
        }
    }

    // set markers on vihar places
    private void setMarkers(JSONObject object) {
        try {
            String vLat = object.getString("vihar_latitude");
            String vLng = object.getString("vihar_longitude");
            // Coordinates come as strings; empty text or the word "null" (what getString gives for
            // a JSON null) skips the vihar with no marker. For example, "23.02" and "72.57" give a
            // marker, while "null" and "72.57" do not.
            if (!vLat.isEmpty() && !vLat.equalsIgnoreCase("null") && !vLng.isEmpty() && !vLng.equalsIgnoreCase("null")) {

                Markers_InfoWindowData markerInfo = new Markers_InfoWindowData();
                markerInfo.setTitle(object.optString("name"));
                markerInfo.setMobile(object.optString("contact"));
                markerInfo.setLocation(object.optString("vihar_address"));
                markerInfo.setFamily(object.optString("jain_family_around"));

                // parseDouble throws NumberFormatException on other non-numeric text, and only
                // JSONException is caught here.
                LatLng viharLatLng = new LatLng(Double.parseDouble(vLat), Double.parseDouble(vLng));    // position of the vihar

                MarkerOptions marker = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_vihar)).title(object.optString("name")).position(viharLatLng);
                // The same ViharMarkerWindow adapter type is set again for every marker; it draws
                // the info window from the marker's tag.
                theGoogleMap.setInfoWindowAdapter(new ViharMarkerWindow(activity));
                Marker mapMarker = theGoogleMap.addMarker(marker);
                mapMarker.setTag(markerInfo);

                // Enabled as soon as any marker exists, so the fullscreen button needs at least
                // one placed vihar.
                mapFullscreen.setOnClickListener(this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the vihar kept in the static Helper_Variable.addedVihar, if any, as a marker and zooms
     * to it.
     */
    private void zoomToVihar() {
        if (Helper_Variable.addedVihar != null) {
            JSONObject object = Helper_Variable.addedVihar;
            // optString gives an empty string for a missing coordinate, which makes parseDouble
            // throw NumberFormatException.
            LatLng viharLatLng = new LatLng(Double.parseDouble(object.optString("vihar_latitude")), Double.parseDouble(object.optString("vihar_longitude")));

            Markers_InfoWindowData markerInfo = new Markers_InfoWindowData();
            markerInfo.setTitle(object.optString("name"));
            markerInfo.setMobile(object.optString("contact"));
            markerInfo.setLocation(object.optString("vihar_address"));
            markerInfo.setFamily(object.optString("jain_family_around"));

            MarkerOptions marker = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_vihar)).title(object.optString("name")).position(viharLatLng);

            theGoogleMap.setInfoWindowAdapter(new ViharMarkerWindow(activity));
            Marker mapMarker = theGoogleMap.addMarker(marker);
            // As in setMarkers, the tag is the Markers_InfoWindowData that ViharMarkerWindow reads.
            mapMarker.setTag(markerInfo);

            theGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(viharLatLng).zoom(14).build()));      // set map camera

            mapFullscreen.setOnClickListener(this);

            // Clearing the shared value makes the zoom happen once; later list reloads leave the
            // camera where the user's location put it.
            Helper_Variable.addedVihar = null;
        }
    }

    private void checkGps() {
        // getMapAsync leads to onMapReady, which starts the location updates; without GPS the map
        // is not requested at all.
        if (Helper_Method.checkGps(activity)) mapFrag.getMapAsync(this); // when GPS enabled
        else buildAlertMessageNoGps(); //if gps disabled--for askin enable
    }

    private void buildAlertMessageNoGps() { //      dialog for asking to enable GPS
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog cannot be dismissed by tapping outside, so the user must pick Enable or
        // Cancel.
        builder.setCancelable(false).setTitle(R.string.location_services).setIcon(R.drawable.ic_notifications).setMessage(R.string.gps_settings_string).setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with GPS_REQUEST_CODE.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST_CODE);
            }
        }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                // Cancelling leaves the page, since it cannot load without GPS.
                activity.onBackPressed();
            }
        });
        builder.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {    // GPS request result will be returned here
        // GPS is checked again only when the settings screen returns RESULT_CANCELED; if it is
        // still off, the dialog appears again.
        if (requestCode == GPS_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            checkGps();// again check wether GPS enabled or not
        }
    }

    /**
     * Asks the platform Geocoder for up to 3 addresses; it returns null when the lookup throws
     * IOException and may return an empty list when nothing matches.
     */
    private List<Address> getAddressData(double lat, double lng) {      // for getting address from lat lng
        List<Address> addresses = null;
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(lat, lng, 3);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return addresses;
    }

    /**
     * For Location code starts
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When the user has refused before, an explanation dialog is shown first and the
            // request is made only after they tap OK.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {  // Asking user if explanation is needed
                new AlertDialog.Builder(activity)// Show an explanation to the user *asynchronously* -- don't block this thread waiting for the user's response! After the user sees the explanation, try again to request the permission.
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {//Prompt the user once explanation has been shown
                                // The fragment's own requestPermissions is used, so the answer
                                // arrives in this fragment's onRequestPermissionsResult.
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        }).create().show();
            } else requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // grantResults is empty when the request is interrupted, which is treated the same
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is checked again right before requestLocationUpdates, which needs
                    // it at the call site.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());  // GPS request is started again.
                        theGoogleMap.setMyLocationEnabled(true);
                    }
                } else Toast.makeText(activity, "permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }// permission callback ends here

    private void bindViews(View root) {     // initialization of UI components
        hindiNote = root.findViewById(R.id.hindiNote);
        rcvVihars = root.findViewById(R.id.rcvVihars);
        llAddVihar = root.findViewById(R.id.llAddVihar);
        scrollView = root.findViewById(R.id.scrollView);
        progressBar = root.findViewById(R.id.progressBar);
        txtNoRecords = root.findViewById(R.id.txtNoRecords);
        llViharAdded = root.findViewById(R.id.llViharAdded);
        mapFullscreen = root.findViewById(R.id.mapFullscreen);
    }

    /**
     * Updates are removed whenever the page is paused, so they do not fire in the background. They
     * start again on resume once the map is ready.
     */
    public void onPause() { //      To stop GPS updates
        super.onPause();
        if (mFusedLocationClient != null) mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    public void onResume() {
        super.onResume();
        // A null map means onMapReady has not run yet; that first start happens there, so resume
        // only restarts updates after it.
        if (theGoogleMap != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());  // GPS request is started again.
    }

    public void onDestroyView() { //      To stop GPS updates
        super.onDestroyView();
        // Also removed here so the callback, which uses the views and map, cannot fire after the
        // views are gone.
        if (mFusedLocationClient != null) mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }
}
