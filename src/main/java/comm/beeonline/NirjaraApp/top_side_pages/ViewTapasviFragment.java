/*
 * Shows two lists fetched for the stored member and language: a horizontal strip of the day's taps
 * and a vertical list of tapasvi rows. onCreateView sets up both RecyclerViews, attaches the
 * tapasvi adapter once to the shared tapasviData list, then starts getTapsOfDay and get_data. Both
 * go through getList, which builds the GET URL from SharedPreferenceManager, reads the reply's
 * "message" and hands the "result" array to a Rows callback. The taps callback builds a fresh
 * adapter on every load, while the tapasvi callback refills tapasviData in place and notifies the
 * adapter already attached. txtNoRecords is shared: a "fail" reply from either request shows its
 * error_msg there, and only a successful tapasvi load hides it.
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
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.TapasviSukhAdapter;
import comm.beeonline.NirjaraApp.adapters.TapsofDayAdapter;
import comm.beeonline.NirjaraApp.getset_classes.TapofDay_Data;
import comm.beeonline.NirjaraApp.getset_classes.Tapasvi_Sukh_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tapasvi page: the member's taps of the day (TapsofDayAdapter) above the tapasvi list
 * (TapasviSukhAdapter), each row showing the member's stored like.
 */
public class ViewTapasviFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Tag for the Log.e call in getList's error listener.
     */
    private static final String TAG = "ViewTapasviFragment ";

    private String mParam1, mParam2;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private RecyclerView tapsRecycler, tapasviRecycler;
    private TextView txtNoRecords;
    /**
     * The one list handed to TapasviSukhAdapter in onCreateView; get_data clears and refills this
     * same object rather than replacing it, so the adapter keeps seeing the current rows.
     */
    private ArrayList<Tapasvi_Sukh_Data> tapasviData = new ArrayList<>();

    public ViewTapasviFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle, so they are still there when the system
     * re-creates the fragment; onCreate reads them back and onCreateView passes them to the
     * toolbar title.
     */
    public static ViewTapasviFragment newInstance(String param1, String param2) {
        ViewTapasviFragment fragment = new ViewTapasviFragment();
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
        // Captured once here; getList uses it for the request queue, the toasts and the error
        // string.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title update after inflating casts the host to HomeActivity, so this fragment has to
        // be shown inside a HomeActivity.
        View view = inflater.inflate(R.layout.fragment_view_tapasvi, container, false);
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);

        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        tapsRecycler = view.findViewById(R.id.tapsRecycler);
        tapsRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        tapasviRecycler = view.findViewById(R.id.tapasviRecycler);
        tapasviRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The adapter is attached once with the shared list; later loads only call
        // notifyDataSetChanged on it.
        tapasviRecycler.setAdapter(new TapasviSukhAdapter(activity, tapasviData));

        // The two requests run independently and may finish in either order; each updates only its
        // own RecyclerView, apart from txtNoRecords.
        getTapsOfDay();
        get_data();
        return view;
    }

    /** Loads the tapasvi list into the adapter in place, so a row keeps the icon a like just set. */
    public void get_data() {
        getList(Server_Url.GET_TAPASVI_LIST, new Rows() {
            @Override
            public void onRows(JSONArray rows) throws JSONException {
                // Clearing first means a repeated call replaces the rows instead of appending a
                // second copy.
                tapasviData.clear();
                for (int i = 0; i < rows.length(); i++) {
                    // Every field is read with getString, so a row missing any key throws
                    // JSONException, ending the loop in getList's catch, which shows the generic
                    // toast.
                    JSONObject row = rows.getJSONObject(i);
                    Tapasvi_Sukh_Data data = new Tapasvi_Sukh_Data();
                    data.setDetail(row.getString("tapasvi_id"));
                    data.setTap_id(row.getString("tapassya_id"));
                    data.setName(row.getString("member_name"));
                    data.setAge(row.getString("age"));
                    data.setTap(row.getString("tapassya_name"));
                    data.setPlace(row.getString("place"));
                    data.setImage(row.getString("profile_photo"));
                    data.setGuru_group_id(row.getString("main_group"));
                    data.setLikes(row.getString("likes"));
                    data.setComment(row.getString("comments"));
                    data.setCheck_liked(row.getString("check_liked"));
                    tapasviData.add(data);
                }
                // An empty result array still counts as success, so the list stays empty and the
                // message stays hidden.
                txtNoRecords.setVisibility(View.GONE);
                tapasviRecycler.getAdapter().notifyDataSetChanged();
            }
        });
    }

    private void getTapsOfDay() {
        getList(Server_Url.GET_TAPS_OF_DAY, new Rows() {
            @Override
            public void onRows(JSONArray rows) throws JSONException {
                // Unlike the tapasvi list, each load builds a new list and a new adapter.
                ArrayList<TapofDay_Data> data = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    TapofDay_Data tap = new TapofDay_Data();
                    tap.setDetail(rows.getJSONObject(i).getString("tapassya_id"));
                    tap.setName(rows.getJSONObject(i).getString("tapassya_name"));
                    tap.setStatus(rows.getJSONObject(i).getString("status"));
                    data.add(tap);
                }
                tapsRecycler.setAdapter(new TapsofDayAdapter(activity, data));
            }
        });
    }

    /**
     * Callback for the "result" array; a JSONException it throws is caught in getList and shown as
     * the same toast as an unreadable reply.
     */
    private interface Rows {
        void onRows(JSONArray rows) throws JSONException;
    }

    /** GETs a member's list; "success" hands on result[], "fail" shows error_msg in txtNoRecords. */
    private void getList(String endpoint, final Rows rows) {
        // The query string is appended to the endpoint as stored, e.g. language "en" and member id
        // "42" give endpoint?lang=en&member_id=42.
        String url = endpoint + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    // A case-insensitive check on "message": "success" passes on result, "fail"
                    // shows error_msg, any other value shows a toast; a reply without "message"
                    // throws into the catch.
                    if (root.getString("message").equalsIgnoreCase("success")) {
                        rows.onRows(root.getJSONArray("result"));
                    } else if (root.getString("message").equalsIgnoreCase("fail")) {
                        txtNoRecords.setText(root.getString("error_msg"));
                        txtNoRecords.setVisibility(View.VISIBLE);
                    } else {
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Each call creates its own request queue through Volley.newRequestQueue before adding the
        // request.
        Volley.newRequestQueue(activity).add(request);
    }
}
