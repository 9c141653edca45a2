/*
 * Shows one line of text per result row for a single tapasya post, and serves as the base of
 * ProfileTapCommentsFragment. Four strings travel through the arguments: two toolbar values, then
 * the tapasvi and tapassya ids. onCreateView builds the URL from listUrl(), sends one request and
 * turns each result row into text through rowText(). Subclasses change only those two hooks, so
 * the request, dialog and error handling stay shared.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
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
 * The members who gave anumodna to one of the member's tapasya posts.
 */
public class ProfileTapAnumodnasFragment extends Fragment {
    private static final String TAG = "ProfileTapList ";
    /**
     * Package-private so subclasses build and read their arguments with the same keys.
     */
    static final String ARG_PARAM1 = "param1";
    static final String ARG_PARAM2 = "param2";
    static final String ARG_PARAM3 = "param3";
    static final String ARG_PARAM4 = "param4";
    private String mParam1, mParam2;
    String tapasviId, tapassyaId;
    Activity activity;
    SharedPreferenceManager sharedPreferenceManager;

    public static ProfileTapAnumodnasFragment newInstance(String param1, String param2, String tapasviId, String tapassyaId) {
        return withArguments(new ProfileTapAnumodnasFragment(), param1, param2, tapasviId, tapassyaId);
    }

    /**
     * Generic so each newInstance gets its own type back; withArguments(new
     * ProfileTapCommentsFragment(), ...) returns a ProfileTapCommentsFragment without a cast.
     */
    static <T extends Fragment> T withArguments(T fragment, String param1, String param2, String param3, String param4) {
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay null, and string concatenation then puts the text "null"
        // into the URL.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            tapasviId = getArguments().getString(ARG_PARAM3);
            tapassyaId = getArguments().getString(ARG_PARAM4);
        }
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    /* the list this page shows */
    String listUrl() {
        // The only difference in endpoint between this page and its subclass; both append the same
        // query parameters.
        return Server_Url.GET_TAPASVI_LIKES_DETAIL;
    }

    /**
     * getString throws if "member_name" is missing, sending the whole reply to the generic
     * warning.
     */
    String rowText(JSONObject row) throws JSONException {
        return row.getString("member_name");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_tap_list, container, false);
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        // Declared final so the anonymous listener can reach them.
        final ListView lstMembers = view.findViewById(R.id.lstMembers);
        final TextView txtNoRecords = view.findViewById(R.id.txtNoRecords);

        // The ids are appended as they are, without encoding.
        String url = listUrl() + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&tapasvi_id=" + tapasviId + "&tapassya_id=" + tapassyaId;
        Helper_Method.showDialog(activity);
        // The request is sent from onCreateView, so each time the view is recreated the list is
        // fetched again.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper_Method.hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        ArrayList<String> rows = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++)
                            rows.add(rowText(result.getJSONObject(i)));
                        // A new ArrayAdapter with the platform's one-line row layout is built for
                        // each successful reply.
                        lstMembers.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
                    } else {
                        txtNoRecords.setText(jsonObject.optString("error_msg"));
                        txtNoRecords.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                // A network failure only logs and closes the dialog, leaving the list empty.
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
        return view;
    }
}
