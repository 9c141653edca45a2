/*
 * Loads one list from the server into a single RecyclerView, showing a progress dialog while the
 * request runs. newInstance goes through the generic withArguments, so a subclass can build itself
 * with the same argument keys. listUrl and listAdapter are the two protected hooks a subclass can
 * override to fetch another endpoint and bind its rows to another adapter. onCreateView sets up
 * the view and calls getList, which appends the stored language and member id to listUrl and, on a
 * "success" reply, passes the "result" array to listAdapter and attaches the adapter it returns.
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
import comm.beeonline.NirjaraApp.adapters.VrathPachakkanAdapter;
import comm.beeonline.NirjaraApp.getset_classes.VrathPachakkan_Data;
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
 * The vows (vrath / pachchakkhan) with their mantra and recitations, through VrathPachakkanAdapter.
 */
public class VrathPachFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "VrathPachFragment ";

    private String mParam1;
    private String mParam2;
    /**
     * Protected so a subclass's listAdapter can build its adapter with the same activity.
     */
    protected Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private RecyclerView recyclerView;
    private TextView txtNoRecords;

    public static VrathPachFragment newInstance(String param1, String param2) {
        return withArguments(new VrathPachFragment(), param1, param2);
    }

    /**
     * Generic over the fragment type, so a subclass's factory gets its own type back; the bundle
     * keys are the ones onCreate reads.
     */
    static <T extends VrathPachFragment> T withArguments(T fragment, String param1, String param2) {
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
        // Captured here for the toolbar cast, the request queue, the dialog and the toasts.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_page, container, false);
        // The cast uses the activity field from onCreate, and it is done only while getActivity is
        // non-null.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        getList();
        return view;
    }

    /* the list this page loads */
    protected String listUrl() {
        return Server_Url.GET_VRATH_PACHAKKAN;
    }

    private void getList() {
        // showDialog first dismisses any dialog already open; both the success and error listeners
        // call hideDialog before anything else, so the dialog closes on every reply, including one
        // that fails to parse.
        Helper_Method.showDialog(activity);
        StringRequest request = new StringRequest(Request.Method.GET,
                listUrl() + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" + sharedPreferenceManager.getUserMemberId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Helper_Method.hideDialog();
                        try {
                            JSONObject rootObject = new JSONObject(response);
                            // Same reply shape as elsewhere: "success" hides the message and
                            // attaches a fresh adapter, "fail" shows error_msg, anything else or a
                            // parse error shows a toast.
                            if (rootObject.getString("message").equalsIgnoreCase("success")) {
                                txtNoRecords.setVisibility(View.GONE);
                                // listAdapter may throw JSONException on a bad row, which lands in
                                // the catch below instead of attaching an adapter.
                                recyclerView.setAdapter(listAdapter(rootObject.getJSONArray("result")));
                            } else if (rootObject.getString("message").equalsIgnoreCase("fail")) {
                                txtNoRecords.setText(rootObject.getString("error_msg"));
                                txtNoRecords.setVisibility(View.VISIBLE);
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
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(request);
    }

    /* the loaded rows in their adapter */
    protected RecyclerView.Adapter listAdapter(JSONArray rows) throws JSONException {
        // Only vrath_id and title are read with getString, so only they must be present; the other
        // fields use optString, which gives an empty string when a key is missing.
        ArrayList<VrathPachakkan_Data> data = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            VrathPachakkan_Data vrath = new VrathPachakkan_Data();
            vrath.setId(row.getString("vrath_id"));
            vrath.setTitle(row.getString("title"));
            vrath.setNote(row.optString("note"));
            vrath.setTimestamp(row.optString("timestamp"));
            vrath.setTemple_audio(row.optString("temple_audio"));
            vrath.setSthanak_audio(row.optString("sthanak_audio"));
            vrath.setPachkan_mantra(row.optString("pachkan_mantra"));
            data.add(vrath);
        }
        // A new adapter is built on every load, replacing whatever the RecyclerView showed before.
        return new VrathPachakkanAdapter(activity, data);
    }
}
