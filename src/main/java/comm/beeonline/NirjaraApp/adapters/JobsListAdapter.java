/*
 * Lists job postings in a RecyclerView and lets the user apply to a job or view its contact
 * details. Each bind fills a row from a Jobs_List_Data item and wires the apply button according
 * to the item's status. Tapping apply sends the item's detail string as job_id in a Volley GET
 * request, together with the stored language and member id. The outcome is reported to the user,
 * and on success the adapter calls back into the owning JobsAvailableFragment. The info icon opens
 * a dialog with the description, contact person, phone and email.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_home.JobsAvailableFragment;
import comm.beeonline.NirjaraApp.getset_classes.Jobs_List_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.IconTextView;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobsListAdapter extends RecyclerView.Adapter<JobsListAdapter.ViewHolder> {
    private static final String TAG = "JobsListAdapter ";
    private Activity activity;
    private ArrayList<Jobs_List_Data> recyclerData;
    /**
     * The owning fragment, whose getJobs is called after an application succeeds.
     */
    private JobsAvailableFragment availableFragment;
    /**
     * Supplies the language and member id appended to each apply request.
     */
    private SharedPreferenceManager sharedPreferenceManager;

    public JobsListAdapter(Activity activity, ArrayList<Jobs_List_Data> rData, JobsAvailableFragment availableFragment) {
        this.activity = activity;
        this.availableFragment = availableFragment;
        this.recyclerData = rData;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public JobsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JobsListAdapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_jobs_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull JobsListAdapter.ViewHolder vHolder, int pos) {
        final Jobs_List_Data data = recyclerData.get(pos);

        // The detail string is routed through a text view and read back as a String. That value is
        // what the apply button sends as the job id, and it is captured per bind so each row's
        // listener keeps its own id.
        vHolder.txtTemp.setText(data.getDetail());
        final String which_item = vHolder.txtTemp.getText().toString();

        vHolder.jobTitle.setText(data.getTitle());
        vHolder.jobCompany.setText(data.getCompany());
        // Experience is the label string, a space, then the value. The date is passed through the
        // added_on string used as a format pattern.
        vHolder.jobExprnc.setText(String.format("%s %s", activity.getString(R.string.experience_required), data.getExprnc()));
        vHolder.jobDate.setText(String.format(activity.getString(R.string.added_on), data.getDate()));

        // getLocation must not return null. An empty location shows the not_available text
        // instead.
        if (data.getLocation().isEmpty() || data.getLocation().equalsIgnoreCase("")) {
            vHolder.jobLocation.setText(R.string.not_available);
        } else {
            vHolder.jobLocation.setText(data.getLocation());
        }

        // Any status other than "Apply Job", compared ignoring case, is shown as applied in green
        // with no click action. The listener is cleared explicitly because a recycled holder may
        // still carry the apply listener from an earlier row.
        if (!data.getStatus().equalsIgnoreCase("Apply Job")) {
            vHolder.btnJobApply.setTextColor(activity.getResources().getColor(R.color.green));
            vHolder.btnJobApply.setText(activity.getString(R.string.applied));
            vHolder.btnJobApply.setOnClickListener(null);
        } else {
            vHolder.btnJobApply.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            vHolder.btnJobApply.setText(activity.getString(R.string.apply_now));
            vHolder.btnJobApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyJob(which_item);
                }
            });
        }

        // The info listener is replaced on every bind, so it always opens the dialog for the item
        // currently bound.
        vHolder.iconInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(activity, data);
            }
        });
    }

    /**
     * Builds a fresh untitled dialog on each tap. Mobile and email must not be null, and an empty
     * value shows not_available instead.
     */
    private void showDialog(Activity activity, Jobs_List_Data data) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_job_detail);

        TextView dlgJobDesc = dialog.findViewById(R.id.dlgJobDesc);
        TextView dlgJobPerson = dialog.findViewById(R.id.dlgJobPerson);
        TextView dlgJobPersonNumber = dialog.findViewById(R.id.dlgJobPersonNumber);
        TextView dlgJobPersonEmail = dialog.findViewById(R.id.dlgJobPersonEmail);

        dlgJobDesc.setText(data.getDesc());
        dlgJobPerson.setText(data.getPerson());

        if (data.getMobile().isEmpty() || data.getMobile().equalsIgnoreCase("")) {
            dlgJobPersonNumber.setText(R.string.not_available);
        } else {
            dlgJobPersonNumber.setText(data.getMobile());
        }
        if (data.getEmail().isEmpty() || data.getEmail().equalsIgnoreCase("")) {
            dlgJobPersonEmail.setText(R.string.not_available);
        } else {
            dlgJobPersonEmail.setText(data.getEmail());
        }
        dialog.show();
    }

    /**
     * Caches the row's views from recycler_jobs_list once per holder, so binds reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTemp, jobTitle, jobCompany, jobExprnc, jobDate, jobLocation, btnJobApply;
        IconTextView iconInfoView;
        LinearLayout rv_cell;

        ViewHolder(View view) {
            super(view);
            rv_cell = view.findViewById(R.id.rv_cell);
            iconInfoView = view.findViewById(R.id.iconInfoView);
            txtTemp = view.findViewById(R.id.txtTemp);
            jobTitle = view.findViewById(R.id.jobTitle);
            jobCompany = view.findViewById(R.id.jobCompany);
            jobExprnc = view.findViewById(R.id.jobExprnc);
            jobDate = view.findViewById(R.id.jobDate);
            jobLocation = view.findViewById(R.id.jobLocation);
            btnJobApply = view.findViewById(R.id.btnJobApply);
        }
    }

    /**
     * Sends the application as query parameters on a GET to the apply URL. For example, lang en,
     * member_id 42 and job_id 7 append ?lang=en&member_id=42&job_id=7 to
     * Server_Url.POST_APPLY_JOB.
     */
    private void applyJob(String job_id) {

        String urlAppend = "?lang=" + sharedPreferenceManager.getUserLang() +
                "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                "&job_id=" + job_id;

        String url = Server_Url.POST_APPLY_JOB + urlAppend;

        // The shared progress dialog opened here is closed in every outcome: success, fail, an
        // unknown message, a JSON error and a network error.
        Helper_Method.showDialog(activity);
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);

                    // The reply is read as JSON with a message field. "success" shows a toast and
                    // calls getJobs on the fragment, "fail" shows the server's error_msg, and any
                    // other value shows a generic error. A missing field or malformed body throws
                    // JSONException, which the catch handles.
                    if (responseObj.getString("message").equalsIgnoreCase("success")) {
                        Helper_Method.hideDialog();

                        Helper_Method.toaster(activity, "Job Applied. Thank You!!");
                        availableFragment.getJobs();
                    } else if (responseObj.getString("message").equalsIgnoreCase("fail")) {
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "process failed", responseObj.getString("error_msg"), true);
                    } else {
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.hideDialog();
                    Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            // Network or HTTP failures are logged and the progress dialog is closed, with no
            // message shown to the user.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            // Adds a form-encoded Content-Type header to the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Volley.newRequestQueue builds and starts a queue before the request is added. Volley
        // delivers both callbacks on the main thread, so they can touch views and dialogs
        // directly.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

}
