/*
 * Shows a vertical list of member entries for one gallery, loaded from the server. newInstance
 * packs three strings into the fragment arguments, and onCreate copies them into fields and builds
 * the preference manager. onCreateView sets the toolbar title from the first two, prepares the
 * RecyclerView and starts getData, which queries listUrl() with the user's language and the third
 * argument as the gallery id. The response's "message" field decides whether initRecycler fills
 * the list, the server's error text is shown, or a toast appears. listUrl and idKey are the only
 * overridable steps, so a subclass can reuse this whole flow for a different list.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.GalleryPopsAdapter;
import comm.beeonline.NirjaraApp.getset_classes.GalleryPops_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnumodnasFragment extends Fragment {

    /**
     * Argument keys: param1 and param2 go to the toolbar title, and param3 is sent as the
     * gallery_id query value.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String TAG = "AnumodnasFragment ";

    private String mParam1;
    private String mParam2;
    private String mParam3;

    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private TextView txtNoRecords;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    public AnumodnasFragment() {
        // Required empty public constructor
    }

    /**
     * Any argument may be null; a null param3 is concatenated into the query as the text "null".
     */
    public static AnumodnasFragment newInstance(String param1, String param2, String param3) {
        AnumodnasFragment fragment = new AnumodnasFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
        }

        // The cached activity serves as context for the request queue, the toasts and the adapter
        // in every later callback.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anumodnas, container, false);

        // The cast requires the host to be HomeActivity; any other host throws ClassCastException
        // here.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }
        progressBar = view.findViewById(R.id.progressBar);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Turns off nested scrolling so the list does not pass nested-scroll events to a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        // The fetch runs on every view creation, so coming back from the back stack loads the list
        // again.
        getData();
        return view;
    }

    private void getData() {
        // With language "en" and gallery id "12", the query becomes ?lang=en&gallery_id=12 after
        // listUrl(); neither value is URL-encoded.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                listUrl() + "?lang="+sharedPreferenceManager.getUserLang()+"&gallery_id=" + mParam3,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject rootObject = new JSONObject(response);
                            // The comparison ignores case, so "Success" also takes this branch.
                            if (rootObject.getString("message").equalsIgnoreCase("success")) {
                                progressBar.setVisibility(View.GONE);
                                txtNoRecords.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                initRecycler(rootObject.getJSONArray("data"));
                            } else if (rootObject.getString("message").equalsIgnoreCase("fail")) {
                                // If error_msg is absent, getString throws and the catch below
                                // shows the generic toast instead.
                                txtNoRecords.setText(rootObject.getString("error_msg"));
                                txtNoRecords.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                // Any message other than success or fail ends here.
                                progressBar.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                txtNoRecords.setVisibility(View.VISIBLE);
                                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                            }

                        } catch (JSONException e) {
                            // A malformed body or a missing "message" or "data" key lands here,
                            // and the views keep their current visibility.
                            e.printStackTrace();
                            Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only log and toast; the progress bar is left as it is.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // Each call builds a new request queue from the activity rather than sharing one.
        Volley.newRequestQueue(activity).add(stringRequest);

    }

    /** The list's address; the darshan page lists from its own. */
    protected String listUrl() {
        return Server_Url.GET_ANUMODNAS;
    }

    /** The key of each row's own id. */
    protected String idKey() {
        return "gallery_anumodan_id";
    }

    /**
     * Builds one row per array element. An element missing any of the four keys throws inside its
     * own try, so only that element is skipped. For example, 3 elements with the second lacking
     * profile_photo produce 2 rows. A null array sets no adapter.
     */
    private void initRecycler(JSONArray jsonArray) {
        ArrayList<GalleryPops_Data> data = new ArrayList<>();
        if (jsonArray != null) {
            // Overwrites the shared static list with the raw array from each successful response.
            Helper_Variable.galleryList = jsonArray;
            GalleryPops_Data temp;
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    temp = new GalleryPops_Data();
                    temp.setId(jsonObject.getString(idKey()));
                    temp.setName(jsonObject.getString("member_name"));
                    temp.setPhoto(jsonObject.getString("profile_photo"));
                    // The member_id value is stored in the detail slot of the row object.
                    temp.setDetail(jsonObject.getString("member_id"));
                    data.add(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A new adapter replaces the previous one on each load.
            recyclerView.setAdapter(new GalleryPopsAdapter(activity, data));
        }
    }

}
