/*
 * Shows the samaj sevaks near the member as a list with distances and as map markers, with a
 * button that opens the same rows on a full-screen map. onCreateView requests the map and wires up
 * the fullscreen button. onMapReady configures the map and then calls getSevaks, which sends the
 * member's stored latitude and longitude with the request. On "success" the result is kept in
 * sevaksArr, drawn by setMarkers and turned into the list. sevaksArr is also what the fullscreen
 * button passes on through SharedPreferenceManager.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.app.Activity;
import android.content.Intent;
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

import comm.beeonline.NirjaraApp.FullscreenMapActivity;
import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.SamajSevaAdapter;
import comm.beeonline.NirjaraApp.for_map_markers.SamajMarkerWindow;
import comm.beeonline.NirjaraApp.getset_classes.Markers_InfoWindowData;
import comm.beeonline.NirjaraApp.getset_classes.Samaj_Sevak_Data;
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
 * The samaj sevaks (SamajSevaAdapter), with their distance from the member's last known place,
 * and their map.
 * */
public class ViewSamajSevaFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Bundle keys used by newInstance to store the toolbar title values and by onCreate to read
     * them back.
     */
    private static final String ARG_PARAM1 = "param1", ARG_PARAM2 = "param2";
    private static final String TAG = "ViewSamajSevaFragment ";
    private String mParam1, mParam2;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private RecyclerView rvSamajSeva;
    /**
     * Assigned in onMapReady and null until then; setMarkers uses it without a check.
     */
    private GoogleMap theGoogleMap;
    /**
     * Null until a "success" response arrives. Until then, for example before the first load or
     * after a failed one, the fullscreen button does nothing.
     */
    private JSONArray sevaksArr;

    public ViewSamajSevaFragment() {
    }

    public static ViewSamajSevaFragment newInstance(String param1, String param2) {
        ViewSamajSevaFragment fragment = new ViewSamajSevaFragment();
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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be HomeActivity, because the title update casts activity to it.
        View view = inflater.inflate(R.layout.fragment_view_samaj_seva, container, false);
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);

        rvSamajSeva = view.findViewById(R.id.rvSamajSeva);
        rvSamajSeva.setLayoutManager(new LinearLayoutManager(activity));

        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapSamajSeva)).getMapAsync(this);
        view.findViewById(R.id.mapFullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before the data has loaded is ignored rather than opening an empty map.
                if (sevaksArr != null) {
                    // The rows travel through shared preferences; only the page key "samaj" goes
                    // in the Intent as an extra.
                    sharedPreferenceManager.setMapJsonArray(sevaksArr);
                    activity.startActivity(new Intent(activity, FullscreenMapActivity.class).putExtra("whichPage", "samaj"));
                }
            }
        });
        return view;
    }

    /* the list comes once the map is ready, so its markers always have a map */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        theGoogleMap = googleMap;
        theGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        theGoogleMap.setInfoWindowAdapter(new SamajMarkerWindow(activity));
        // Returning true consumes the click, so the camera does not move to the marker and only
        // its info window opens.
        theGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });
        // Called only once the map exists, so setMarkers always has theGoogleMap set.
        getSevaks();
    }

    /**
     * Clears the map and adds one marker per sevak that has coordinates. Each marker's tag holds
     * its info window data, including the distance text.
     */
    private void setMarkers(JSONArray sevaks) {
        theGoogleMap.clear();
        for (int i = 0; i < sevaks.length(); i++) {
            JSONObject object = sevaks.optJSONObject(i);
            String lat = object.optString("latitude");
            String lng = object.optString("longitude");
            // optString yields "" for a missing key and "null" for a JSON null; either value in
            // latitude or longitude drops that sevak from the map but not from the list.
            if (lat.isEmpty() || lat.equalsIgnoreCase("null") || lng.isEmpty() || lng.equalsIgnoreCase("null"))
                continue;
            Markers_InfoWindowData infoWindowData = new Markers_InfoWindowData();
            infoWindowData.setTitle(object.optString("name"));
            infoWindowData.setMobile(object.optString("contact"));
            infoWindowData.setLocation(object.optString("address"));
            infoWindowData.setTimeStart(object.optString("time_from"));
            infoWindowData.setTimeEnd(object.optString("time_to"));
            // kilometers is copied from the response, which was requested with the member's
            // coordinates; no distance is computed here.
            infoWindowData.setDistance(object.optString("kilometers"));
            // Parses the coordinate strings; for example "23.0225" becomes 23.0225.
            LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            // Only the row at index 0 centres the camera at zoom 6. If that row has no
            // coordinates, the camera does not move during this call.
            if (i == 0)
                theGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(latLng).zoom(6f).build()));
            theGoogleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_samaj))
                    .title(object.optString("name"))
                    .position(latLng)).setTag(infoWindowData);
        }
    }

    /**
     * The member's language, id and last stored latitude and longitude all go into the query
     * string as SharedPreferenceManager returns them.
     */
    private void getSevaks() {
        String url = Server_Url.GET_SAMAJ_SEVA + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&latitude=" + sharedPreferenceManager.getUserLat()
                + "&longitude=" + sharedPreferenceManager.getUserLong();
        Helper_Method.showDialog(activity);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper_Method.hideDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    // Starts empty, so any non-success message sets an empty adapter and clears
                    // the list. The markers and sevaksArr keep their last values.
                    ArrayList<Samaj_Sevak_Data> sevaks = new ArrayList<>();
                    JSONArray result = object.optJSONArray("result");
                    if (object.getString("message").equalsIgnoreCase("success")) {
                        sevaksArr = result;
                        // Markers are drawn before the list is parsed. If a row then lacks
                        // samaj_seva_id or name, its markers stay on the map while the generic
                        // warning appears and the list is not replaced.
                        setMarkers(sevaksArr);
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject sevak = result.getJSONObject(i);
                            Samaj_Sevak_Data data = new Samaj_Sevak_Data();
                            // samaj_seva_id and name are required through getString; contact,
                            // address and kilometers fall back to "" through optString.
                            data.setDetail(sevak.getString("samaj_seva_id"));
                            data.setName(sevak.getString("name"));
                            data.setMobile(sevak.optString("contact"));
                            data.setAddress(sevak.optString("address"));
                            data.setDistance(sevak.optString("kilometers"));
                            sevaks.add(data);
                        }
                    }
                    // Runs after both outcomes, so a non-success response replaces the previous
                    // list with an empty one.
                    rvSamajSeva.setAdapter(new SamajSevaAdapter(activity, sevaks));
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
                // Network and HTTP failures show the connection message and leave the map and the
                // list as they were.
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
        // A new RequestQueue is built for each load.
        Volley.newRequestQueue(activity).add(request);
    }
}
