/*
 * Fetches the Jain mantras for the member's language and splits them between two RecyclerViews on
 * one page. getMantras sends the GET request. On "success" it hands the result array to
 * initRecyclers; on "fail" it shows the server's error text in txtNoRecords instead. initRecyclers
 * puts each row with non-empty audio into the listen list and the rest into the reading list,
 * adding a HEADER row whenever the type changes. It then sets new adapters on both views.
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
import comm.beeonline.NirjaraApp.adapters.JainMantraAdapter;
import comm.beeonline.NirjaraApp.adapters.JainMantra_Mapping_Adapter;
import comm.beeonline.NirjaraApp.getset_classes.Jain_Mantras_Data;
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
 * Jain mantras: those with audio are listed to listen to (JainMantraAdapter); the others are read
 * under a header for each mantra type (JainMantra_Mapping_Adapter).
 */
public class JainMantrasFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "JainMantrasFragment ";
    /** Row types of the mapping list, as Jain_Mantras_Data.getData_type(). */
    public static final int HEADER = 1;
    public static final int DATA = 2;

    private String mParam1;
    private String mParam2;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * recyclerListen holds the mantras that have audio; recyclerView holds the reading list with
     * its header rows.
     */
    private RecyclerView recyclerListen, recyclerView;
    /**
     * Hidden on success and shown with the server's error_msg on "fail"; any other outcome leaves
     * it as the layout set it.
     */
    private TextView txtNoRecords;

    public static JainMantrasFragment newInstance(String param1, String param2) {
        JainMantrasFragment fragment = new JainMantrasFragment();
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
        View view = inflater.inflate(R.layout.fragment_jain_mantras, container, false);
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        recyclerListen = view.findViewById(R.id.recyclerListen);
        recyclerView = view.findViewById(R.id.recyclerView);
        // With nested scrolling off, neither list passes its scroll events on to a
        // nested-scrolling parent.
        recyclerListen.setNestedScrollingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerListen.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Runs on each view creation, so the mantras are fetched again every time the view is
        // rebuilt.
        getMantras();
        return view;
    }

    private void getMantras() {
        Helper_Method.showDialog(activity);
        StringRequest request = new StringRequest(Request.Method.GET,
                Server_Url.GET_JAIN_MANTRAS + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" + sharedPreferenceManager.getUserMemberId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Helper_Method.hideDialog();
                        try {
                            JSONObject rootObject = new JSONObject(response);
                            // Three outcomes: "success" fills both lists, "fail" shows the
                            // server's text, and any other message only shows a toast.
                            if (rootObject.getString("message").equalsIgnoreCase("success")) {
                                txtNoRecords.setVisibility(View.GONE);
                                initRecyclers(rootObject.getJSONArray("result"));
                            } else if (rootObject.getString("message").equalsIgnoreCase("fail")) {
                                // error_msg is read with getString, so a "fail" response without
                                // it throws and ends in the generic toast instead.
                                txtNoRecords.setText(rootObject.getString("error_msg"));
                                txtNoRecords.setVisibility(View.VISIBLE);
                            } else {
                                // Leaves both lists and txtNoRecords untouched.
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
                // Network failures here show the generic text, not a separate connection message.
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

    /** The rows arrive ordered by mantra type; a header row opens each new type. */
    private void initRecyclers(JSONArray rows) throws JSONException {
        ArrayList<Jain_Mantras_Data> listen = new ArrayList<>();
        ArrayList<Jain_Mantras_Data> mapped = new ArrayList<>();
        // Starts as null, so the first reading row always gets a header: a type string never
        // equals null.
        String lastType = null;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Jain_Mantras_Data data = new Jain_Mantras_Data();
            data.setId(row.getString("mantra_id"));
            data.setTitle(row.getString("title"));
            // mantra_type fills both the type and the header, so each header row's title is the
            // type text itself.
            data.setMantra_type(row.getString("mantra_type"));
            data.setHeader(row.getString("mantra_type"));
            // optString gives "" when listenaudio is missing, which sends the row to the reading
            // list.
            data.setListenaudio(row.optString("listenaudio"));
            data.setTxtimp(row.optString("txtimp"));
            data.setTxtlabh(row.optString("txtlabh"));
            data.setTxtvidhi(row.optString("txtvidhi"));
            data.setTxtread(row.optString("txtread"));
            data.setData_type(DATA);
            // Audio rows skip the header logic entirely and leave lastType unchanged.
            if (!data.getListenaudio().isEmpty()) {
                listen.add(data);
                continue;
            }
            // A header opens only when a row's type differs from the previous reading row's type.
            // For example, types A, A, B, A give headers A, B, A: A appears twice because each row
            // is compared with its neighbour, not checked against all earlier types.
            if (!data.getMantra_type().equals(lastType)) {
                Jain_Mantras_Data header = new Jain_Mantras_Data();
                header.setTitle(data.getHeader());
                header.setData_type(HEADER);
                mapped.add(header);
                lastType = data.getMantra_type();
            }
            mapped.add(data);
        }
        // Both adapters are rebuilt from fresh lists on each load, replacing whatever was shown
        // before.
        recyclerListen.setAdapter(new JainMantraAdapter(activity, listen));
        recyclerView.setAdapter(new JainMantra_Mapping_Adapter(activity, mapped));
    }
}
