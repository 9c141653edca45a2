/*
 * Shows the guru groups the signed-in member can track as a list, and the tracked gurus as map
 * markers. onCreateView inflates the layout and asks the child SupportMapFragment for its map.
 * onMapReady stores the map, sets up the info window and marker clicks, and only then calls
 * getGroups. getGroups fetches the groups, the switch states and the marker rows in one GET
 * request. It hands the groups and states to GuruTrackingAdapter, together with this fragment, and
 * passes the rows to markerData. markerData is public and uses theGoogleMap without a null check,
 * so onMapReady must have run first.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.GuruTrackingAdapter;
import comm.beeonline.NirjaraApp.for_map_markers.GurusMarkerWindow;
import comm.beeonline.NirjaraApp.getset_classes.Markers_InfoWindowData;
import comm.beeonline.NirjaraApp.getset_classes.Tracking_List_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The guru groups the member can track, each with its switch (GuruTrackingAdapter), and the
 * tracked gurus on the map.
 * */
public class GuruTrackingFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Bundle keys under which newInstance stores the two toolbar title values that onCreate reads
     * back.
     */
    private static final String ARG_PARAM1 = "param1", ARG_PARAM2 = "param2";
    private static final String TAG = "GuruTrackingFragment ";
    /**
     * Title parts handed to HomeActivity.updateToolbarTitle; they are null if the fragment was
     * created without arguments.
     */
    private String mParam1, mParam2;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private RecyclerView rvGuruTracking;
    /**
     * Assigned in onMapReady and null until then; markerData depends on it.
     */
    private GoogleMap theGoogleMap;

    public GuruTrackingFragment() {
    }

    /**
     * Packs both title values into the arguments Bundle, which the framework keeps when it
     * recreates the fragment.
     */
    public static GuruTrackingFragment newInstance(String param1, String param2) {
        GuruTrackingFragment fragment = new GuruTrackingFragment();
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
        // Cached here and later cast to HomeActivity, so this fragment must be hosted by that
        // activity.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be HomeActivity, because the title update below casts activity to it and
        // throws ClassCastException otherwise.
        View view = inflater.inflate(R.layout.fragment_guru_tracking, container, false);
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);

        rvGuruTracking = view.findViewById(R.id.rvGuruTracking);
        rvGuruTracking.setLayoutManager(new LinearLayoutManager(activity));

        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapGuruTracking)).getMapAsync(this);
        // The list stays empty until the map requested just above is ready and onMapReady has
        // loaded the groups.
        return view;
    }

    /* the list comes once the map is ready, so its markers and the switches' always have a map */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        theGoogleMap = googleMap;
        theGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        theGoogleMap.setInfoWindowAdapter(new GurusMarkerWindow(activity));
        // Returning true consumes the click, so the map's default move of the camera to the marker
        // is skipped and only the info window opens.
        theGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });
        // Called here rather than in onCreateView, so markerData never runs while theGoogleMap is
        // still null.
        getGroups();
    }

    /* the gurus of the groups switched on, as GURU_TRACKING and the list call return them, replace the markers */
    public void markerData(JSONArray map) {
        theGoogleMap.clear();
        for (int i = 0; i < map.length(); i++) {
            JSONObject object = map.optJSONObject(i);
            String lat = object.optString("guru_latitude");
            String lng = object.optString("guru_longitude");
            // optString gives "" for a missing key and the text "null" for a JSON null, so for
            // example a guru with guru_latitude "" gets no marker.
            if (lat.isEmpty() || lat.equalsIgnoreCase("null") || lng.isEmpty() || lng.equalsIgnoreCase("null"))
                continue;
            Markers_InfoWindowData infoWindowData = new Markers_InfoWindowData();
            infoWindowData.setTitle(object.optString("guru_name"));
            infoWindowData.setAdithana(object.optString("adithana"));
            infoWindowData.setGuru_contact(object.optString("guru_contact"));
            // Coordinates arrive as strings and are parsed here; for example "19.0760" becomes
            // 19.076.
            LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            // Only the row at index 0 moves the camera, to zoom 6. If that row was skipped for
            // missing coordinates, the camera stays where it was for the whole call.
            if (i == 0)
                theGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(latLng).zoom(6f).build()));
            // The info window data rides on the marker as its tag, next to the title taken from
            // guru_name.
            theGoogleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_guru))
                    .title(object.optString("guru_name"))
                    .position(latLng)).setTag(infoWindowData);
        }
    }

    /**
     * Builds the query from the member's language and id kept in SharedPreferenceManager. The
     * loading dialog shown here is hidden first thing in both the success and the error callbacks.
     */
    private void getGroups() {
        String url = Server_Url.GET_GURU_TRACKING + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        Helper_Method.showDialog(activity);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper_Method.hideDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    // Only a "success" message builds the list and the markers. Any other message
                    // shows error_msg, or the generic error text when that key is absent.
                    if (object.getString("message").equalsIgnoreCase("success")) {
                        JSONArray result = object.getJSONArray("result");
                        ArrayList<Tracking_List_Data> groups = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject group = result.getJSONObject(i);
                            Tracking_List_Data data = new Tracking_List_Data();
                            // getString throws JSONException if a group lacks any of these three
                            // keys; that aborts the whole list and ends in the catch below.
                            data.setMain_id(group.getString("main_group_id"));
                            data.setSub_id(group.getString("sub_group_id"));
                            data.setName(group.getString("sub_group_name"));
                            groups.add(data);
                        }
                        // status is read with optJSONArray, so the adapter gets null when the key
                        // is absent. This fragment is passed in as well, which gives the adapter
                        // access to markerData.
                        rvGuruTracking.setAdapter(new GuruTrackingAdapter(activity, groups, object.optJSONArray("status"), GuruTrackingFragment.this));
                        // "map" is read with getJSONArray, so a success response without it throws
                        // after the adapter has already been set, and the generic warning appears
                        // over a filled list.
                        markerData(object.getJSONArray("map"));
                    } else {
                        Helper_Method.warnUser(activity, "process failed", object.optString("error_msg", getString(R.string.error_something_wrong)), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
                // Network and HTTP failures show the connection message rather than the generic
                // one.
                Helper_Method.warnUser(activity, "process failed", getString(R.string.error_connection), true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // A new RequestQueue is built on every call.
        Volley.newRequestQueue(activity).add(request);
    }
}
