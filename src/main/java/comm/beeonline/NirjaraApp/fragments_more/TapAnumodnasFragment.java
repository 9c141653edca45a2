/*
 * Loads one tapasya's list from the server and shows it in a vertical RecyclerView, with the
 * toolbar titled from the first two arguments. onCreate reads the arguments, and onCreateView
 * builds the view and starts getData. getData joins listUrl() with the user's language and the two
 * ids, and on a "success" reply hands the result array to listAdapter. Subclasses change only
 * listUrl and listAdapter, so the request, the reply handling and the argument layout stay shared.
 */
package comm.beeonline.NirjaraApp.fragments_more;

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
import comm.beeonline.NirjaraApp.adapters.TapLikesAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Tap_Likes_Data;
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
 * Members who gave anumodna to one tapasya (param3 the tapasvi id, param4 the tapassya id).
 */
public class TapAnumodnasFragment extends Fragment {

    /**
     * Bundle keys: param1 and param2 go to the toolbar title, while param3 and param4 go into the
     * request as tapasvi_id and tapassya_id.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String TAG = "TapAnumodnasFragment ";

    private String mParam1, mParam2, mParam3, mParam4;
    protected Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private TextView txtNoRecords;
    private RecyclerView recyclerView;

    /**
     * The framework re-creates fragments through this constructor and restores their arguments,
     * which is why all input travels in the Bundle rather than in constructor parameters.
     */
    public TapAnumodnasFragment() {
        // Required empty public constructor
    }

    public static TapAnumodnasFragment newInstance(String param1, String param2, String param3, String param4) {
        return withArguments(new TapAnumodnasFragment(), param1, param2, param3, param4);
    }

    /**
     * Generic so each subclass's newInstance fills the same four keys and gets its own type back
     * without a cast.
     */
    static <T extends TapAnumodnasFragment> T withArguments(T fragment, String param1, String param2, String param3, String param4) {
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
        // Without arguments all four params stay null, and string concatenation in getData then
        // writes the text null into the query.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
            mParam4 = getArguments().getString(ARG_PARAM4);
        }
        // The activity is captured once here and used later by the request callbacks for toasts
        // and for building the adapter.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a HomeActivity, or the toolbar cast below throws ClassCastException.
        View view = inflater.inflate(R.layout.fragment_tap_list, container, false);
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // A new request goes out each time the view is created, so coming back to this page from
        // the back stack reloads the list.
        getData();
        return view;
    }

    /* the list this page loads */
    protected String listUrl() {
        // Subclasses override this to point the same request and reply handling at another list.
        return Server_Url.GET_TAPASVI_LIKES_DETAIL;
    }

    /* the loaded rows in their adapter */
    protected RecyclerView.Adapter listAdapter(JSONArray rows) throws JSONException {
        // Every row needs member_id and member_name, and member_id becomes the item's detail. A
        // single missing key throws JSONException, which onResponse turns into the generic error
        // toast with no list.
        ArrayList<Tap_Likes_Data> data = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            Tap_Likes_Data like = new Tap_Likes_Data();
            like.setDetail(rows.getJSONObject(i).getString("member_id"));
            like.setName(rows.getJSONObject(i).getString("member_name"));
            data.add(like);
        }
        return new TapLikesAdapter(activity, data);
    }

    private void getData() {
        // Values are joined without URL encoding. With language en, tapasvi 12 and tapassya 34,
        // the query reads ?lang=en&tapasvi_id=12&tapassya_id=34.
        String url = listUrl() + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&tapasvi_id=" + mParam3 + "&tapassya_id=" + mParam4;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    // The message field decides the outcome, ignoring case. "success" shows the
                    // list, "fail" shows error_msg in its place, and anything else only toasts. A
                    // missing message or result key lands in the catch. An empty result array
                    // gives an empty list and leaves txtNoRecords hidden.
                    if (root.getString("message").equalsIgnoreCase("success")) {
                        recyclerView.setAdapter(listAdapter(root.getJSONArray("result")));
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
                // This header goes out on a GET with no body; every parameter travels in the query
                // string.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Each call builds and starts its own Volley queue rather than sharing one.
        Volley.newRequestQueue(activity).add(request);
    }
}
