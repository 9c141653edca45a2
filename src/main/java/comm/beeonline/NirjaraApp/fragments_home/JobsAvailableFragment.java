/*
 * Fetches the job list for the signed-in member and shows it, or the server's message when there
 * is none. getJobs is public and the fragment itself is handed to each adapter, so a refresh can
 * start from outside this class. Every successful reply builds a new list and a new
 * JobsListAdapter instead of updating an existing one. progressBar, rcvJobs and txtNoRecords are
 * switched so that only one outcome is visible at a time.
 */
package comm.beeonline.NirjaraApp.fragments_home;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.JobsListAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Jobs_List_Data;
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
 * Lists the available jobs with the member's apply status; JobsListAdapter calls getJobs() again
 * after an application.
 */
public class JobsAvailableFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "JobsAvailableFragment ";
    private String mParam1;
    private String mParam2;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;

    private RecyclerView rcvJobs;
    private ProgressBar progressBar;
    private TextView txtNoRecords;

    /**
     * An empty public constructor lets the framework recreate the fragment; arguments reach it
     * through newInstance instead.
     */
    public JobsAvailableFragment() {
    }

    public static JobsAvailableFragment newInstance(String param1, String param2) {
        JobsAvailableFragment fragment = new JobsAvailableFragment();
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
        View view = inflater.inflate(R.layout.fragment_jobs_available, container, false);
        // The check uses getActivity(), but the cast uses the activity cached in onCreate.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }

        rcvJobs = view.findViewById(R.id.rcvJobs);
        progressBar = view.findViewById(R.id.progressBar);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);

        rcvJobs.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        getJobs();

        return view;
    }

    public void getJobs() {
        String url = Server_Url.GET_JOBS + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        // This code never shows progressBar; it only hides it once a "success" or "fail" reply
        // arrives.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Three cases: "success" fills the list, "fail" shows the server's message,
                    // and any other message only shows a toast and leaves the views as they were.
                    if (jobj.getString("message").equalsIgnoreCase("success")) {
                        initRecycler(jobj.getJSONArray("result"));
                    } else if (jobj.getString("message").equalsIgnoreCase("fail")) {
                        progressBar.setVisibility(View.GONE);
                        rcvJobs.setVisibility(View.GONE);
                        txtNoRecords.setVisibility(View.VISIBLE);
                        txtNoRecords.setText(jobj.optString("error_msg"));
                    } else {
                        // getString needs the fragment to be attached when the reply arrives.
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
                // A network failure is only logged, so the views stay as they were, including the
                // progress bar.
                Log.e(TAG, "onErrorResponse: ", error);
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

    /**
     * Every field uses getString, so one missing key throws to the caller's catch before any view
     * changes.
     */
    private void initRecycler(JSONArray jobs) throws JSONException {
        ArrayList<Jobs_List_Data> jobsList = new ArrayList<>();
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject object = jobs.getJSONObject(i);
            Jobs_List_Data data = new Jobs_List_Data();
            // job_id is kept in the detail field.
            data.setDetail(object.getString("job_id"));
            data.setTitle(object.getString("job_title"));
            data.setCompany(object.getString("company_name"));
            data.setExprnc(object.getString("experience"));
            data.setDate(object.getString("added_date"));
            data.setLocation(object.getString("location"));
            data.setStatus(object.getString("status"));
            data.setDesc(object.getString("job_description"));
            data.setPerson(object.getString("contact_person"));
            data.setMobile(object.getString("contact_no"));
            data.setEmail(object.getString("email_id"));
            jobsList.add(data);
        }
        progressBar.setVisibility(View.GONE);
        txtNoRecords.setVisibility(View.GONE);
        rcvJobs.setVisibility(View.VISIBLE);
        // The new adapter replaces any earlier one; passing the fragment lets the adapter call
        // getJobs again.
        rcvJobs.setAdapter(new JobsListAdapter(activity, jobsList, JobsAvailableFragment.this));
    }
}
