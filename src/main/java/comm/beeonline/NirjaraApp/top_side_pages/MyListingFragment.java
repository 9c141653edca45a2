/*
 * Shows the businesses listed by the signed-in member. onCreateView sets up a vertical list and
 * calls getData, which sends a GET request with the member's language and id. A "success" response
 * goes through initRecycler into a MyPostsAdapter. A "fail" response shows the server's message in
 * txtNoRecords instead of the list.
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
import comm.beeonline.NirjaraApp.adapters.MyPostsAdapter;
import comm.beeonline.NirjaraApp.getset_classes.My_Post_Data;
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
 * The member's own businesses, each with its edit and delete actions.
 */
public class MyListingFragment extends Fragment {

    /**
     * Bundle keys used by newInstance to store the toolbar title values and by onCreate to read
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "MyListingFragment ";

    private String mParam1;
    private String mParam2;

    /**
     * Cached in onCreate; used for the cast to HomeActivity, the adapter and the request queue.
     */
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Hidden when a "success" response arrives, and shown with the server's error_msg on "fail".
     */
    private TextView txtNoRecords;
    private RecyclerView recyclerView;

    public static MyListingFragment newInstance(String param1, String param2) {
        MyListingFragment fragment = new MyListingFragment();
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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_list, container, false);
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        // runs on every view creation, so coming back from the edit page fetches the list again
        getData();
        return view;
    }

    /**
     * No loading dialog is shown during this request; failures only raise a toast.
     */
    private void getData() {
        String url = Server_Url.GET_MY_BUSINESS + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject rootObject = new JSONObject(response);
                    // "success" builds the list, "fail" shows the server's text, and any other
                    // message only toasts.
                    if (rootObject.getString("message").equalsIgnoreCase("success")) {
                        txtNoRecords.setVisibility(View.GONE);
                        initRecycler(rootObject.getJSONArray("result"));
                    } else if (rootObject.getString("message").equalsIgnoreCase("fail")) {
                        // error_msg is read with getString, so a "fail" response without it throws
                        // and ends in the generic toast.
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
                // Network failures show the same generic text as parse failures.
                Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /** The card shows the business title as its description line; the whole row goes to the edit page. */
    private void initRecycler(JSONArray jsonArray) throws JSONException {
        // Every key below is read with getString. If one business lacks, say, package_name, the
        // throw reaches onResponse's catch: no adapter is set and only the generic toast appears.
        ArrayList<My_Post_Data> data = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            My_Post_Data temp = new My_Post_Data();
            // business_id fills both the id and the detail field.
            temp.setId(jsonObject.getString("business_id"));
            temp.setDetail(jsonObject.getString("business_id"));
            temp.setDesc(jsonObject.getString("business_title"));
            temp.setOwner(jsonObject.getString("business_owner_name"));
            temp.setMobile(jsonObject.getString("contact_no"));
            temp.setAddress(jsonObject.getString("address"));
            // Only product1 is copied into its own field.
            temp.setProduct(jsonObject.getString("product1"));
            temp.setPackage_name(jsonObject.getString("package_name"));
            temp.setBusinessData(jsonObject);
            data.add(temp);
        }
        // A new adapter replaces any previous one on each load.
        recyclerView.setAdapter(new MyPostsAdapter(activity, data));
    }
}
