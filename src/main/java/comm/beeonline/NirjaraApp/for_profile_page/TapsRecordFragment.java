/*
 * Loads the member's per-tapassya counts once, when the view is created, and shows them in a list.
 * recordList is shared with TapRecordsAdapter: getRecords fills it in place from a success reply
 * and notifies the adapter, while any other reply shows the server's message instead. Parse
 * failures show a generic warning; network failures are only logged.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.TapRecordsAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;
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
 * Profile "Taps record" tab: each tapassya with the member's count; a row opens TapRecordsAdapter's
 * count dialog.
 */
public class TapsRecordFragment extends Fragment {
    private static final String TAG = "TapsRecordFragment ";
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * The same instance is given to TapRecordsAdapter, so it is cleared and refilled, never
     * reassigned.
     */
    private ArrayList<Item_Data> recordList = new ArrayList<>();
    private TapRecordsAdapter tapRecordsAdapter;
    private TextView txtNoRecords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taps_record, container, false);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        RecyclerView rcvTapRecords = view.findViewById(R.id.rcvTapRecords);
        rcvTapRecords.setLayoutManager(new LinearLayoutManager(activity));
        // Set up before getRecords so the reply always has an adapter to notify.
        tapRecordsAdapter = new TapRecordsAdapter(activity, recordList);
        rcvTapRecords.setAdapter(tapRecordsAdapter);
        getRecords();
        return view;
    }

    private void getRecords() {
        String url = Server_Url.GET_TAPASSYA_RECORD + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        Helper_Method.showDialog(activity);
        // Spaces are replaced so a language or id value containing one still forms a valid URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper_Method.hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        // Cleared only on success, so a failure reply leaves any earlier rows in
                        // place next to the message.
                        recordList.clear();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject record = result.getJSONObject(i);
                            // The id and name go into the constructor; the count is stored as
                            // detail text exactly as sent, e.g. "12".
                            Item_Data item = new Item_Data(record.getString("tapassya_id"), record.getString("tapassya_name"));
                            item.setDetail(record.getString("tapassya_count"));
                            recordList.add(item);
                        }
                        tapRecordsAdapter.notifyDataSetChanged();
                    } else {
                        // optString gives "" when "error_msg" is missing, so the visible text may
                        // be blank.
                        txtNoRecords.setText(jsonObject.optString("error_msg"));
                        txtNoRecords.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing key in any row also ends here, after some rows may already have
                    // been added but before the notify.
                    Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                // Network errors close the dialog and leave the list unchanged, with no message to
                // the user.
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(stringRequest);
    }
}
