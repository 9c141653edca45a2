/*
 * Shows a map of temple markers above a scrolling list of temples, both filled from server JSON
 * fetched with Volley. Building the view starts a chain of steps: GPS is checked, the map loads,
 * location permission is checked, and only then do location updates begin. Each update centres the
 * camera on the saved user position and reloads every temple marker. The list is fetched on its
 * own, in pages at offsets that rise by ten. The first page builds the adapter, and later pages,
 * fetched when the user drags to the end, add to the same backing list. The host activity must be
 * HomeActivity, which also handles the moves to the add-temple and my-temples screens.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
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
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import comm.beeonline.NirjaraApp.FullscreenMapActivity;
import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.TempleListAdapter;
import comm.beeonline.NirjaraApp.add_edit_pages.AddTempleFragment;
import comm.beeonline.NirjaraApp.for_map_markers.TemplesMarkerWindow;
import comm.beeonline.NirjaraApp.fragments_more.TempleListingFragment;
import comm.beeonline.NirjaraApp.getset_classes.Markers_InfoWindowData;
import comm.beeonline.NirjaraApp.getset_classes.Temple_List_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.LocaleHelper;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ViewTempleSthanakFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ViewTempleSthanakFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    private static final String TAG = "ViewTempleSthanak ";
    /**
     * Request codes that let the permission result and the settings-screen result be matched to
     * the request that started them.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private static final int GPS_REQUEST_CODE = 121;
    private LinearLayout llSeeMore, llTempleAdded;
    private TextView txtNoRecords;
    private RecyclerView rcvTemples;
    private ProgressBar progressBar, more_progress;
    private LinearLayout llAddTemple;
    private RelativeLayout mapFullscreen;
    private SupportMapFragment mapFrag;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private View view;
    private Activity activity;
    private String mParam1;
    private String mParam2;
    /**
     * The location client, request and callback are created in onCreateView and reused by
     * onMapReady and onRequestPermissionsResult. onDestroyView must pass this same callback object
     * to removeLocationUpdates for the updates to stop.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    /**
     * Null until onMapReady runs. Location updates are requested only after it is set, so the
     * location callback can use it without a check.
     */
    private GoogleMap theGoogleMap;
    /**
     * Set only by initRecycler. addMoreToList calls this adapter, so a later page is expected only
     * after the first page has succeeded.
     */
    private TempleListAdapter templeListAdapter;
    /**
     * The most recent marker array from the server, kept so the full-screen map can be given the
     * same data.
     */
    private JSONArray dataArr;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Static, so every instance of this fragment shares one layout manager field, and each
     * onCreateView replaces it.
     */
    private static LinearLayoutManager mLayoutManager;
    private NestedScrollView scrollView;
    /**
     * Offset of the page most recently requested. It is set when the request is sent, not when it
     * succeeds.
     */
    private int offsetCount = 0;
    /**
     * Refreshed on every onScrolled call and used only for the end-of-list test.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Becomes true when a drag starts and false once a page is requested. Reaching the end of the
     * list therefore fires one request until the user drags again.
     */
    private boolean userScrolled = true;
    /**
     * Every adapter in this class is built on this one list object, so clearing it or adding to it
     * changes what the current adapter shows.
     */
    private ArrayList<Temple_List_Data> recyclerDataArrayList = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. Arguments
     * travel through the Bundle set in newInstance instead.
     */
    public ViewTempleSthanakFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ViewTempleSthanakFragment.
     */
    public static ViewTempleSthanakFragment newInstance(String param1, String param2) {
        // Storing the values in the arguments Bundle lets them survive when the system recreates
        // the fragment. onCreate reads them back into mParam1 and mParam2.
        ViewTempleSthanakFragment fragment = new ViewTempleSthanakFragment();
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
        // The host is cached here, and later methods use this field rather than calling
        // getActivity() again.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This local view hides the field of the same name, and only the local one is returned and
        // bound.
        View view = inflater.inflate(R.layout.fragment_view_temple_sthanak, container, false);
        // Both arguments are passed unchanged to the host's toolbar update. The casts require the
        // host to be HomeActivity.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
            ((HomeActivity) activity).navigationView.setCheckedItem(R.id.nav_temple_sthanak);
        }

        // Views must be bound before anything below touches rcvTemples, more_progress or the click
        // targets.
        bindViews(view);

        // Pagination state is reset on each view creation, and no further page can load until the
        // user drags.
        offsetCount = 0;
        userScrolled = false;

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // The map fragment is a child of this fragment, so it is looked up through the child
        // fragment manager, not the activity's.
        mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapTemple);

        ((HomeActivity) activity).startLocationRequest();

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(300000);  //5min
        mLocationRequest.setFastestInterval(180000);  //3min
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // This callback runs only after onMapReady has stored the map, because updates are
        // requested there or after permission is granted.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // The coordinates come from the saved preferences, not from the delivered
                // Location. A batch of several locations repeats the whole pass once per location.
                for (Location location : locationResult.getLocations()) {
                    double lat = Double.parseDouble(sharedPreferenceManager.getUserLat());
                    double lon = Double.parseDouble(sharedPreferenceManager.getUserLong());
                    String city_name = Helper_Method.reverseGeoCoder(activity, lat, lon, false);
                    // Reverse geocoding is followed by switching the locale to English. The user's
                    // own language is restored once the markers are asked for.
                    LocaleHelper.setLocale(activity, "en");

                    LatLng latLng = new LatLng(lat, lon);
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng);

                    if (!city_name.isEmpty()) {
                        markerOptions.title(city_name);
                    } else {
                        Helper_Method.toaster(activity, getString(R.string.unable_fetch_location));
                    }

                    // Zoom 11 frames an area around the saved user position. The marker reload
                    // below clears and redraws the whole map.
                    theGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(latLng).zoom(11).build()));

                    getTempleMarkers();
                    LocaleHelper.setLocale(activity, sharedPreferenceManager.getUserLang());
                }
            }
        };
        // Loads the map only if GPS is on. Otherwise it shows a dialog, and the map stays unloaded
        // until GPS is enabled.
        checkGps();

        mLayoutManager = new LinearLayoutManager(activity);
        rcvTemples.setFocusable(false);
        // This tells the RecyclerView that adapter changes do not alter its own size, so it can
        // skip a layout pass on each change.
        rcvTemples.setHasFixedSize(true);
        // Nested scrolling is turned off: the list fills the page below the map and scrolls by
        // itself.
        rcvTemples.setNestedScrollingEnabled(false);
        rcvTemples.setLayoutManager(mLayoutManager);

        // The list field outlives the view. Clearing it before loading offset 0 keeps a recreated
        // view from showing the old rows twice.
        recyclerDataArrayList.clear();
        getTemplesByOffset(0);

        rcvTemples.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // End-of-list test. With 10 items, the first visible item at position 6 and 4
                // children attached, 4 + 6 = 10 equals the total, so the next page is requested.
                totalItemCount = mLayoutManager.getItemCount();
                visibleItemCount = mLayoutManager.getChildCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                if (userScrolled && (visibleItemCount + pastVisiblesItems) == totalItemCount) {
                    // Cleared before the request so that more scroll events in the same drag do
                    // not send more requests for the same page.
                    userScrolled = false;

                    more_progress.setVisibility(View.VISIBLE);
                    // Offsets step by ten: the first page is 0, the next 10, then 20. Because
                    // offsetCount moves when the request is sent, a page that fails still counts,
                    // and the next drag asks for the offset after it.
                    getTemplesByOffset(offsetCount + 10);
                }
            }
        });

        llSeeMore.setOnClickListener(this);
        llAddTemple.setOnClickListener(this);
        llTempleAdded.setOnClickListener(this);
        // The full-map click stays off here. setMarkers turns it on once at least one marker with
        // coordinates has been placed.
        mapFullscreen.setOnClickListener(null);    /* disabled map click to open full map */

        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Until this line, theGoogleMap is null. Every later use of the map depends on this method
        // having run first.
        theGoogleMap = googleMap;
        theGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        theGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        theGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
        theGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        theGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        theGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
        theGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

        theGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the click, which stops the Maps default of moving the
                // camera to the marker. The info window is therefore shown explicitly.
                marker.showInfoWindow();
                return true;
            }
        });

        // Before Android 6.0, permissions are granted at install, so updates start at once. From
        // 6.0 on, the runtime permission must be checked first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                theGoogleMap.setMyLocationEnabled(true);
            } else {
                // When permission is missing, updates start only from onRequestPermissionsResult
                // after the user grants it.
                checkLocationPermission();
            }
        } else {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            theGoogleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {

        // The views are told apart by resource id. The two navigation cases build a coloured title
        // and hand a new fragment to the host under a string key.
        switch (v.getId()) {

            case R.id.llSeeMore:
                break;

            case R.id.llAddTemple:

                String main_title = HomeActivity.color_title(activity.getString(R.string.add),
                        activity.getString(R.string.add_label_temple_sthanak));

                ((HomeActivity) activity).updateFragment("llAddTemple",
                        AddTempleFragment.newInstance(main_title, "llAddTemple"));

                break;

            case R.id.llTempleAdded:

                String main_title2 = HomeActivity.color_title(activity.getString(R.string.my),
                        activity.getString(R.string.add_label_temple_sthanak));

                ((HomeActivity) activity).updateFragment("llTempleAdded",
                        TempleListingFragment.newInstance(main_title2, "llTempleAdded"));

                break;

            case R.id.mapFullscreen:
                // The marker array is saved to preferences only when a marker response has
                // arrived. Without one, the full-screen activity starts without new data.
                if (dataArr != null) {
                    sharedPreferenceManager.setMapJsonArray(dataArr);
                }
                // The "temple" extra tells the full-screen map which page opened it.
                activity.startActivity(new Intent(activity, FullscreenMapActivity.class)
                        .putExtra("whichPage", "temple"));
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    /**
     * Fetches all temple markers for the user's language and member id. On success it replaces
     * every marker on the map. On "fail" it shows the server's error text in place of the list.
     */
    private void getTempleMarkers() {

        String url = Server_Url.GET_TEMPLE_MARKERS
                + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply must be a JSON object with a "message" field. If that
                            // field or "result" is missing, a JSONException is thrown and only its
                            // stack trace is printed.
                            if (jsonObject.getString("message").equalsIgnoreCase("success")) {

                                dataArr = jsonObject.getJSONArray("result");
                                if (theGoogleMap != null) {
                                    // Clearing first keeps repeated location updates from stacking
                                    // duplicate markers. It also removes the user marker and
                                    // anything else drawn on the map.
                                    theGoogleMap.clear();
                                }
                                for (int i = 0; i < dataArr.length(); i++) {
                                    // optJSONObject returns null for an entry that is not an
                                    // object. setMarkers then fails when it reads from it.
                                    setMarkers(dataArr.optJSONObject(i));
                                }

                            } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
                                txtNoRecords.setText(jsonObject.getString("error_msg"));
                                txtNoRecords.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                rcvTemples.setVisibility(View.GONE);
                            } else {
                                Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        // Each call builds a new request queue rather than sharing one.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * The offset is both recorded and sent, so the reply handler and the next scroll step agree on
     * which page this is. The final offset is captured so the handler can tell the first page from
     * later ones.
     */
    private void getTemplesByOffset(final int offset) {
        offsetCount = offset;
        String url = Server_Url.GET_TEMPLES_BY_OFFSET
                + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&offset=" + String.valueOf(offset);

        Helper_Method.sout(url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // Offset 0 builds a new adapter over the list. Any other offset
                                // adds rows to the existing list and notifies the current adapter.
                                if (offset == 0) {
                                    initRecycler(jsonArray);
                                } else {
                                    addMoreToList(jsonArray);
                                }

                            } else if (offset != 0 && jsonObject.getString("message").equalsIgnoreCase("fail")) {
                                // No further page: the loaded list stays and the footer spinner goes.
                                more_progress.setVisibility(View.GONE);
                            } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
                                // A "fail" reply for the first page means no temples at all, so
                                // the error text replaces the list.
                                txtNoRecords.setText(jsonObject.getString("error_msg"));
                                txtNoRecords.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                rcvTemples.setVisibility(View.GONE);
                            } else {
                                // Any other message value gives a generic error toast and leaves
                                // the list as it was.
                                Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Turns each JSON entry into a list row and then shows the list. It hides the spinner, the
     * no-records text and the see-more link.
     */
    private void initRecycler(JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Any missing key throws before the row is added, so a bad entry is skipped and
                // the others still load.
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Temple_List_Data templeListData = new Temple_List_Data();
                    templeListData.setName(object.getString("temple_name"));
                    templeListData.setAddress(object.getString("location"));
                    // Spaces in photo paths become %20 so they can be used as URLs. For example,
                    // "a b.jpg" becomes "a%20b.jpg".
                    templeListData.setImage1(object.getString("temple_photo").replace(" ", "%20"));
                    templeListData.setImage2(object.getString("temple_photo2").replace(" ", "%20"));
                    templeListData.setImage3(object.getString("temple_photo3").replace(" ", "%20"));
                    // The detail slot holds the temple id, not a description.
                    templeListData.setDetail(object.getString("temple_id"));
                    templeListData.setType(object.getString("type"));
                    templeListData.setFood(object.getString("food_available"));
                    templeListData.setStay(object.getString("stay_available"));
                    templeListData.setLatitude(object.getString("latitude"));
                    templeListData.setLongitude(object.getString("longitude"));
                    templeListData.setDistance(object.getString("distance"));
                    templeListData.setPincode(object.getString("pin_code"));
                    templeListData.setContact(object.getString("contact"));
                    templeListData.setTemple_info(object.getString("temple_info"));

                    recyclerDataArrayList.add(templeListData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            llSeeMore.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.GONE);
            rcvTemples.setVisibility(View.VISIBLE);

            // The locale may have been switched to English for reverse geocoding. It is set back
            // to the user's language before the adapter inflates rows.
            LocaleHelper.setLocale(activity, sharedPreferenceManager.getUserLang());

            // Only offset 0 reaches this point, so each first page gets a new adapter over the
            // shared list.
            templeListAdapter = new TempleListAdapter(activity, recyclerDataArrayList, "edit");
            rcvTemples.setAdapter(templeListAdapter);
            templeListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses a later page the same way as initRecycler and adds it after the rows already loaded.
     * Only the footer spinner is hidden.
     */
    private void addMoreToList(JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Temple_List_Data templeListData = new Temple_List_Data();
                    templeListData.setName(object.getString("temple_name"));
                    templeListData.setAddress(object.getString("location"));
                    templeListData.setImage1(object.getString("temple_photo").replace(" ", "%20"));
                    templeListData.setImage2(object.getString("temple_photo2").replace(" ", "%20"));
                    templeListData.setImage3(object.getString("temple_photo3").replace(" ", "%20"));
                    templeListData.setDetail(object.getString("temple_id"));
                    templeListData.setType(object.getString("type"));
                    templeListData.setFood(object.getString("food_available"));
                    templeListData.setStay(object.getString("stay_available"));
                    templeListData.setLatitude(object.getString("latitude"));
                    templeListData.setLongitude(object.getString("longitude"));
                    templeListData.setDistance(object.getString("distance"));
                    templeListData.setPincode(object.getString("pin_code"));
                    templeListData.setContact(object.getString("contact"));
                    templeListData.setTemple_info(object.getString("temple_info"));

                    recyclerDataArrayList.add(templeListData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            more_progress.setVisibility(View.GONE);
            // A full refresh of the current adapter. It needs initRecycler to have built that
            // adapter.
            templeListAdapter.notifyDataSetChanged();
            Helper_Method.toaster(activity, "new data loaded !!");
        }
    }

    /**
     * Places one marker when both coordinates are present. An empty string or the text "null",
     * which is what getString returns for a JSON null, skips the entry.
     */
    private void setMarkers(JSONObject obj) {
        try {
            String lati = obj.getString("latitude");
            String longi = obj.getString("longitude");
            if (!lati.isEmpty() && !lati.equalsIgnoreCase("null") &&
                    !longi.isEmpty() && !longi.equalsIgnoreCase("null")) {

                Markers_InfoWindowData infoWindowData = new Markers_InfoWindowData();
                infoWindowData.setMobile(obj.optString("contact"));
                infoWindowData.setTitle(obj.optString("temple_name"));
                infoWindowData.setLocation(obj.optString("location"));
                infoWindowData.setDistance(obj.optString("distance"));
                infoWindowData.setImage(obj.optString("temple_photo"));

                // Coordinates arrive as strings, for example "23.02" and "72.57", and are parsed
                // to doubles for the LatLng.
                LatLng latLng = new LatLng(Double.parseDouble(lati), Double.parseDouble(longi));
                MarkerOptions options = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_temple))
                        .title(obj.optString("temple_name"))
                        .position(latLng);

                // The map keeps one info-window adapter. Setting it here again for each marker
                // replaces it with a new instance each time.
                theGoogleMap.setInfoWindowAdapter(new TemplesMarkerWindow(activity));
                Marker marker = theGoogleMap.addMarker(options);
                // The tag carries the contact, name, location, distance and photo for this marker.
                // It is kept on the Marker object rather than in a separate map.
                marker.setTag(infoWindowData);
                // Turns the full-screen click on as soon as one valid marker exists. It undoes the
                // null listener set in onCreateView.
                mapFullscreen.setOnClickListener(this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the latest temples near a named location. The name is URL-encoded, so "New Delhi"
     * is sent as "New%20Delhi".
     */
    private void getTemplesByCity(final String cityName) {

        String url = Server_Url.GET_LATEST_TEMPLE
                + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&location=" + Uri.encode(cityName);
        Helper_Method.sout(url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("message").equalsIgnoreCase("success")) {

                                // This handler calls the map directly, so it must run after
                                // onMapReady.
                                theGoogleMap.clear();

                            } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
                                txtNoRecords.setText(jsonObject.getString("error_msg"));
                                txtNoRecords.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                rcvTemples.setVisibility(View.GONE);
                            } else {
                                Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Builds list rows in the same way as initRecycler. It adds to the shared list without
     * clearing it and sets a new adapter over it.
     */
    private void initRecyclerCity(JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Temple_List_Data templeListData = new Temple_List_Data();
                    templeListData.setName(object.getString("temple_name"));
                    templeListData.setAddress(object.getString("location"));
                    templeListData.setImage1(object.getString("temple_photo").replace(" ", "%20"));
                    templeListData.setImage2(object.getString("temple_photo2").replace(" ", "%20"));
                    templeListData.setImage3(object.getString("temple_photo3").replace(" ", "%20"));
                    templeListData.setDetail(object.getString("temple_id"));
                    templeListData.setType(object.getString("type"));
                    templeListData.setFood(object.getString("food_available"));
                    templeListData.setStay(object.getString("stay_available"));
                    templeListData.setLatitude(object.getString("latitude"));
                    templeListData.setLongitude(object.getString("longitude"));
                    templeListData.setDistance(object.getString("distance"));
                    templeListData.setPincode(object.getString("pin_code"));
                    templeListData.setContact(object.getString("contact"));
                    templeListData.setTemple_info(object.getString("temple_info"));

                    recyclerDataArrayList.add(templeListData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            progressBar.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.GONE);
            llSeeMore.setVisibility(View.GONE);
            rcvTemples.setVisibility(View.VISIBLE);

            LocaleHelper.setLocale(activity, sharedPreferenceManager.getUserLang());

            // This adapter is local, so templeListAdapter still points at the one built by
            // initRecycler, if any.
            TempleListAdapter adapter = new TempleListAdapter(activity, recyclerDataArrayList, "edit");
            rcvTemples.setAdapter(adapter);
        }
    }

    /**
     * Clears the list and adds at most two entries, placing a marker for each, then shows the
     * see-more link.
     */
    private void firstSetRecycler(JSONArray jsonArray) {
        recyclerDataArrayList.clear();
        rcvTemples.invalidate();
        if (jsonArray != null) {
            // The bound is fixed at two. With fewer entries, getJSONObject throws for the missing
            // index, and the exception is caught per entry.
            for (int i = 0; i < 2; i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Temple_List_Data templeListData = new Temple_List_Data();
                    templeListData.setName(object.getString("temple_name"));
                    templeListData.setAddress(object.getString("location"));
                    templeListData.setImage1(object.getString("temple_photo").replace(" ", "%20"));
                    templeListData.setImage2(object.getString("temple_photo2").replace(" ", "%20"));
                    templeListData.setImage3(object.getString("temple_photo3").replace(" ", "%20"));
                    templeListData.setDetail(object.getString("temple_id"));
                    templeListData.setType(object.getString("type"));
                    templeListData.setFood(object.getString("food_available"));
                    templeListData.setStay(object.getString("stay_available"));
                    templeListData.setLatitude(object.getString("latitude"));
                    templeListData.setLongitude(object.getString("longitude"));
                    templeListData.setPincode(object.getString("pin_code"));
                    templeListData.setContact(object.getString("contact"));
                    templeListData.setTemple_info(object.getString("temple_info"));

                    recyclerDataArrayList.add(templeListData);

                    setMarkers(object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            progressBar.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.GONE);
            llSeeMore.setVisibility(View.VISIBLE);
            rcvTemples.setVisibility(View.VISIBLE);

            TempleListAdapter adapter = new TempleListAdapter(activity, recyclerDataArrayList, "edit");
            rcvTemples.setAdapter(adapter);
        }
    }

    /**
     * Replaces the whole list with the given array and places a marker for each entry. It then
     * scrolls toward the end of the new list.
     */
    private void loadMore(JSONArray jsonArray) {
        recyclerDataArrayList.clear();
        rcvTemples.invalidate();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Temple_List_Data templeListData = new Temple_List_Data();
                    templeListData.setName(object.getString("temple_name"));
                    templeListData.setAddress(object.getString("location"));
                    templeListData.setImage1(object.getString("temple_photo").replace(" ", "%20"));
                    templeListData.setImage2(object.getString("temple_photo2").replace(" ", "%20"));
                    templeListData.setImage3(object.getString("temple_photo3").replace(" ", "%20"));
                    templeListData.setDetail(object.getString("temple_id"));
                    templeListData.setType(object.getString("type"));
                    templeListData.setFood(object.getString("food_available"));
                    templeListData.setStay(object.getString("stay_available"));
                    templeListData.setLatitude(object.getString("latitude"));
                    templeListData.setLongitude(object.getString("longitude"));
                    templeListData.setDistance(object.getString("distance"));
                    templeListData.setPincode(object.getString("pin_code"));
                    templeListData.setContact(object.getString("contact"));
                    templeListData.setTemple_info(object.getString("temple_info"));

                    recyclerDataArrayList.add(templeListData);

                    setMarkers(object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            progressBar.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.GONE);
            llSeeMore.setVisibility(View.GONE);
            rcvTemples.setVisibility(View.VISIBLE);

            TempleListAdapter adapter = new TempleListAdapter(activity, recyclerDataArrayList, "edit");

            rcvTemples.setAdapter(adapter);
            rcvTemples.getAdapter().notifyDataSetChanged();
            // The scroll target is the item count, which places the view at the end of the rows
            // just loaded.
            rcvTemples.smoothScrollToPosition(rcvTemples.getAdapter().getItemCount());
        }
    }

    /**
     * Empties the shared list used by every adapter here. invalidate only asks for a redraw and
     * sends no change notification to an adapter.
     */
    public void clearRcv() {
        recyclerDataArrayList.clear();
        rcvTemples.invalidate();
    }

    /**
     * The map is requested only when this check passes, so the whole map and location chain waits
     * on GPS.
     */
    private void checkGps() {
        if (Helper_Method.checkGps(activity)) {
            mapFrag.getMapAsync(this);
        } else {
            buildAlertMessageNoGps();
        }
    }

    private void buildAlertMessageNoGps() {

        // The dialog can't be cancelled by tapping outside it, so the user must either open
        // settings or cancel.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.location_services)
                .setIcon(R.drawable.ic_notifications)
                .setMessage(R.string.gps_settings_string)
                .setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // GPS_REQUEST_CODE tags the result when the user returns from the location
                        // settings screen, and onActivityResult checks GPS again.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST_CODE);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        // After cancel, the map is never requested, so no markers appear until a
                        // later check finds GPS on.
                        Helper_Method.toaster(activity, "Temples wont show on above map, Enable GPS.");
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen returns no result of its own, so GPS is checked again.
        if (requestCode == GPS_REQUEST_CODE) {
            // If GPS is still off after the user returns, the dialog is shown again.
            checkGps();
        }
    }

    /**
     * The fragment's own requestPermissions is used, so the answer comes back to this fragment's
     * onRequestPermissionsResult. The rationale dialog appears only when the system says one is
     * due, which is typically after an earlier denial.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Explain why the permission is needed before asking
                new AlertDialog.Builder(activity)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, directly ask for the permission.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty result array means the request was interrupted. It is treated the same
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission is checked again directly before the calls that need it. The map
                    // is not null here because this request starts only from onMapReady.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                        theGoogleMap.setMyLocationEnabled(true);
                    }

                } else {
                    // On denial, the map stays loaded but shows no user location and gets no
                    // location-driven markers.
                    Toast.makeText(activity, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates requested for this view stop with it; a new view requests its own.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    private void bindViews(View view) {
        // The map fragment is not bound here because it is looked up through the child fragment
        // manager in onCreateView.
        llSeeMore = view.findViewById(R.id.llSeeMore);
        rcvTemples = view.findViewById(R.id.rcvTemples);
        progressBar = view.findViewById(R.id.progressBar);
        llAddTemple = view.findViewById(R.id.llAddTemple);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        more_progress = view.findViewById(R.id.more_progress);
        mapFullscreen = view.findViewById(R.id.mapFullscreen);
        llTempleAdded = view.findViewById(R.id.llTempleAdded);

        // The footer spinner stays hidden until a next page is requested, and it is hidden again
        // when that page's reply arrives.
        more_progress.setVisibility(View.GONE);

    }


}
