/*
 * Fetches the business packages for the user's language and lists them in a vertical RecyclerView
 * through BusinessPackagesAdapter. onCreate reads the two toolbar arguments and creates the
 * preference manager. onCreateView finds the views and calls getData, and initRecycler turns a
 * success reply into Business_Package_Data items. A fail reply shows error_msg in txtNoRecords;
 * other replies, parse errors and network errors show a toast.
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
import comm.beeonline.NirjaraApp.adapters.BusinessPackagesAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Business_Package_Data;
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
 * The business packages to choose from; a tap opens the add-business form on that package.
 */
public class SelectBusinessPackageFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both values only feed the
     * toolbar title.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "SelectBusinessPackageFragment ";

    private String mParam1;
    private String mParam2;

    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private TextView txtNoRecords;
    private RecyclerView recyclerView;

    public static SelectBusinessPackageFragment newInstance(String param1, String param2) {
        SelectBusinessPackageFragment fragment = new SelectBusinessPackageFragment();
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
        // activity is cast to HomeActivity in onCreateView, so this page must be shown inside that
        // activity.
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

        // Runs on every view creation, so coming back to this page from the add form loads the
        // packages again.
        getData();
        return view;
    }

    private void getData() {
        // Only the language is sent, e.g. ?lang=en; unlike the category listing, no member id is
        // part of the query.
        String url = Server_Url.GET_BUSINESS_PACKAGES + "?lang=" + sharedPreferenceManager.getUserLang();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject rootObject = new JSONObject(response);
                    // success hides the empty notice before filling the list, and fail shows
                    // error_msg. Any other message leaves both views as they were and only toasts.
                    if (rootObject.getString("message").equalsIgnoreCase("success")) {
                        txtNoRecords.setVisibility(View.GONE);
                        initRecycler(rootObject.getJSONArray("result"));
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
                Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
            }
        }) {
            // Volley sends this Content-Type header with the GET, which has no body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // A fresh request queue is made on each call; Volley runs the listeners on the main
        // thread, so they update the views directly.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /** detail holds the package id that the add form sends */
    private void initRecycler(JSONArray jsonArray) throws JSONException {
        // Every key is read with getString, so an object lacking one throws and the catch in
        // getData shows a toast with no list. An empty array gives an empty list and no notice.
        ArrayList<Business_Package_Data> data = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Business_Package_Data temp = new Business_Package_Data();
            temp.setDetail(jsonObject.getString("package_id"));
            // title, short_desc, amount and buss_package are copied as strings; amount is not
            // parsed as a number here.
            temp.setTitle(jsonObject.getString("title"));
            temp.setShort_desc(jsonObject.getString("short_desc"));
            temp.setAmount(jsonObject.getString("amount"));
            temp.setBuss_package(jsonObject.getString("buss_package"));
            data.add(temp);
        }
        recyclerView.setAdapter(new BusinessPackagesAdapter(activity, data));
    }
}
