/*
 * Loads the gurus' chaturmas places from the server once the Google map is ready and shows each
 * one that has a usable position as a marker. onMapReady stores the map, sets the info window
 * adapter and click handling, then calls getChaturmas. On success, getChaturmas keeps the result
 * array in gurusArr and hands it to setMarkers. Because the request starts only from onMapReady,
 * the map is set whenever markers are drawn. The fullscreen button reuses gurusArr, so it does
 * nothing until a load succeeds.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import comm.beeonline.NirjaraApp.for_map_markers.GurusMarkerWindow;
import comm.beeonline.NirjaraApp.getset_classes.Guru_Marker_Data;
import comm.beeonline.NirjaraApp.getset_classes.Markers_InfoWindowData;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chaturmas: each guru's place of stay (adithana) as a marker on the map, with GurusMarkerWindow
 * as its info window; the full-screen map shows the same gurus (FullscreenMapActivity page "gurus").
 */
public class ChaturmasFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Argument keys for the two strings newInstance stores. onCreate reads them back, and
     * onCreateView passes them to the host's toolbar.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "ChaturmasFragment ";

    private String mParam1;
    private String mParam2;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private GoogleMap theGoogleMap;
    /**
     * Holds the last successful result array. It is null until the first success and is replaced
     * by each later one.
     */
    private JSONArray gurusArr;

    public static ChaturmasFragment newInstance(String param1, String param2) {
        ChaturmasFragment fragment = new ChaturmasFragment();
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
        View view = inflater.inflate(R.layout.fragment_chaturmas, container, false);
        // The cast assumes the host activity is HomeActivity; any other host would throw
        // ClassCastException here.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapChaturmas)).getMapAsync(this);
        view.findViewById(R.id.mapFullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gurusArr != null) {
                    // The array goes through SharedPreferenceManager instead of the Intent. It is
                    // stored before startActivity so it is in place when the new screen starts.
                    sharedPreferenceManager.setMapJsonArray(gurusArr);
                    activity.startActivity(new Intent(activity, FullscreenMapActivity.class).putExtra("whichPage", "gurus"));
                }
            }
        });
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        theGoogleMap = googleMap;
        theGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        theGoogleMap.setInfoWindowAdapter(new GurusMarkerWindow(activity));
        // Returning true consumes the click, so the map's default action of moving the camera to
        // the marker and opening its window is skipped. Only the info window is opened, and the
        // view stays where it is.
        theGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });
        // The request is started here, not in onCreateView, so setMarkers never runs before
        // theGoogleMap is assigned.
        getChaturmas();
    }

    private void getChaturmas() {
        // The progress dialog opened here is hidden first thing in both the response listener and
        // the error listener.
        Helper_Method.showDialog(activity);
        // lang and member_id come from saved preferences and are appended to the URL as they are,
        // without encoding.
        StringRequest request = new StringRequest(Request.Method.GET,
                Server_Url.GET_CHATURMAS + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" + sharedPreferenceManager.getUserMemberId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Helper_Method.hideDialog();
                        try {
                            JSONObject rootObject = new JSONObject(response);
                            // message decides the case: success draws the result, fail shows the
                            // server's error_msg, and anything else shows a generic error. A
                            // missing key makes getString throw JSONException, which lands in the
                            // catch, as does any JSONException from setMarkers.
                            if (rootObject.getString("message").equalsIgnoreCase("success")) {
                                gurusArr = rootObject.getJSONArray("result");
                                setMarkers(gurusArr);
                            } else if (rootObject.getString("message").equalsIgnoreCase("fail")) {
                                Helper_Method.toaster(activity, rootObject.getString("error_msg"));
                            } else {
                                Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
                Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Only a Content-Type header is added; a GET request has no body, so the data
                // travels in the query string.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(request);
    }

    /** Gurus without coordinates get no marker; the camera goes to the first one placed. */
    private void setMarkers(JSONArray gurus) throws JSONException {
        // Clearing first removes markers from an earlier load, so a reload does not stack
        // duplicates.
        theGoogleMap.clear();
        // Tracks whether the camera has moved yet. If no guru has coordinates, it stays false and
        // the camera is left where it was.
        boolean placed = false;
        for (int i = 0; i < gurus.length(); i++) {
            JSONObject object = gurus.getJSONObject(i);
            Guru_Marker_Data guru = new Guru_Marker_Data();
            guru.setGuru_name(object.optString("guru_name"));
            guru.setAdithana(object.optString("adithana"));
            guru.setGuru_contact(object.optString("guru_contact"));
            guru.setGuru_latitude(object.optString("guru_latitude"));
            guru.setGuru_longitude(object.optString("guru_longitude"));
            // optString gives "" for a missing key and the text "null" for a JSON null, so both
            // forms are tested. For example, a guru_latitude of null becomes "null" and that guru
            // is skipped.
            if (guru.getGuru_latitude().isEmpty() || guru.getGuru_latitude().equalsIgnoreCase("null")
                    || guru.getGuru_longitude().isEmpty() || guru.getGuru_longitude().equalsIgnoreCase("null")) {
                continue;
            }
            Markers_InfoWindowData infoWindowData = new Markers_InfoWindowData();
            infoWindowData.setTitle(guru.getGuru_name());
            infoWindowData.setAdithana(guru.getAdithana());
            infoWindowData.setGuru_contact(guru.getGuru_contact());
            // Coordinates that reach this line are neither empty nor "null", and they are parsed
            // to doubles for the marker position.
            LatLng latLng = new LatLng(Double.parseDouble(guru.getGuru_latitude()), Double.parseDouble(guru.getGuru_longitude()));
            if (!placed) {
                // Zoom 6 frames a wide area around the first placed guru; later gurus only add
                // markers.
                theGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(latLng).zoom(6f).build()));
                placed = true;
            }
            // The tag carries the Markers_InfoWindowData for this marker and can be read back with
            // getTag when its info window is built.
            theGoogleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_guru))
                    .title(guru.getGuru_name())
                    .position(latLng)).setTag(infoWindowData);
        }
    }
}
