/*
 * Collects a job seeker's name, email, experience, work details and a radio-group choice, checks
 * that the first three are filled, and sends everything to the server as one GET query. onCreate
 * must run before onCreateView because it caches the activity and the preference manager that the
 * click handler, validation and request all use. A button click copies the fields into member
 * strings, clears earlier errors, validates, and then calls send_data. The response handler closes
 * the progress dialog and either leaves the screen on success or shows the server's or a generic
 * error.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobSeekersFragment extends Fragment {
    private static final String TAG = "JobSeekersFragment ";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private Button btnJobSeeker;

    private EditText jobName, jobExprnc, jobWork, jobEmail;
    private TextView typeErr;
    private TextInputLayout nameWrapper, exprnWrapper, workWrapper, emailWrapper;

    private RadioGroup rbgType;
    /**
     * Only religion starts as an empty string, so the query still carries a value for it when no
     * radio button was ever checked; the other four strings stay null until the first click fills
     * them.
     */
    private String work, exprnc, name, email, religion = "";

    private Activity activity;
    private TextInputLayout[] textInputLayouts;
    private SharedPreferenceManager sharedPreferenceManager;

    public JobSeekersFragment() {
        // Required empty public constructor
    }

    /**
     * Both values go into the arguments bundle, so they survive re-creation of the fragment and
     * are read back in onCreate for the toolbar title.
     */
    public static JobSeekersFragment newInstance(String param1, String param2) {
        JobSeekersFragment fragment = new JobSeekersFragment();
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

        // Every later toast, dialog and request queue uses this cached reference rather than
        // calling getActivity again.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_job_seekers, container, false);

        // The check is on getActivity but the cast is on the cached field, and it throws
        // ClassCastException if the host is not a HomeActivity.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }

        bindViews(view);

        btnJobSeeker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = jobName.getText().toString().trim();
                email = jobEmail.getText().toString().trim();
                exprnc = jobExprnc.getText().toString().trim();
                work = jobWork.getText().toString().trim();

                // A value of -1 means no button is checked; religion then keeps whatever it held
                // before.
                int selectedId = rbgType.getCheckedRadioButtonId();
                if (selectedId != -1) {
                    // The button is looked up in this fragment's inflated layout, which the
                    // listener captures.
                    RadioButton typeButton = view.findViewById(selectedId);
                    religion = typeButton.getText().toString();
                }

                // Errors left from an earlier attempt are cleared first, so at most the one error
                // that formValid sets is visible afterwards.
                Helper_Method.removeError(textInputLayouts);
                if (formValid()) {
                    send_data();
                } else {
                    Helper_Method.toaster(activity, getString(R.string.form_incomplete));
                }
            }
        });

        return view;
    }

    /**
     * Typed values are encoded into the query, so "Ravi Kumar" is sent as "Ravi%20Kumar".
     */
    private void send_data() {
        // The language and member id are appended without encoding; only the typed values pass
        // through Uri.encode.
        String url = Server_Url.POST_JOB_SEEKER + "?lang=" + sharedPreferenceManager.getUserLang() +
                "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                "&jobseeker_name=" + Uri.encode(name) +
                "&email_id=" + Uri.encode(email) +
                "&experiance=" + Uri.encode(exprnc) +
                "&jain_religion=" + Uri.encode(religion) +
                "&work_details=" + Uri.encode(work);
        // Since Uri.encode already turns spaces in typed values into %20, any space still present
        // here comes from the base URL, the language or the member id.
        url = url.replace(" ", "%20");

        // The dialog is shown before the request is queued, and every branch of both listeners
        // hides it again.
        Helper_Method.showDialog(activity);
        final StringRequest request = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // If "message" is missing, getString throws JSONException, and the catch below
                    // shows the generic error.
                    if (responseObject.getString("message").equalsIgnoreCase("success")) {
                        Helper_Method.hideDialog();
                        Helper_Method.toaster(activity, "Request Posted. Thank You!!");
                        // On success the user leaves the form.
                        activity.onBackPressed();
                    } else if (responseObject.getString("message").equalsIgnoreCase("fail")) {
                        Helper_Method.hideDialog();
                        // A fail reply without "error_msg" throws inside the try and ends in the
                        // catch, which shows the generic message.
                        Helper_Method.warnUser(activity, "process failed", responseObject.getString("error_msg"), true);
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
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged and the dialog closed, with no message
                // to the user.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The request is a GET with no body, so all data travels in the query string built
                // above.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        // A new request queue is created for every submission.
        Volley.newRequestQueue(activity).add(request);
    }

    /**
     * Fields are checked in order name, email, experience, and the check stops at the first empty
     * one. For example, name "Asha" with an empty email marks only emailWrapper and returns false.
     * Work details and the radio choice are never required.
     */
    private boolean formValid() {
        if (name.isEmpty()) {
            Helper_Method.setErrorBelow(nameWrapper, getString(R.string.error_field_required));
        } else if (email.isEmpty()) {
            Helper_Method.setErrorBelow(emailWrapper, getString(R.string.error_field_required));
        } else if (exprnc.isEmpty()) {
            Helper_Method.setErrorBelow(exprnWrapper, getString(R.string.error_field_required));
        } else
            return true;
        return false;
    }

    private void bindViews(View view) {
        btnJobSeeker = view.findViewById(R.id.btnJobSeeker);
        nameWrapper = view.findViewById(R.id.nameWrapper);
        emailWrapper = view.findViewById(R.id.emailWrapper);
        exprnWrapper = view.findViewById(R.id.exprnWrapper);
        workWrapper = view.findViewById(R.id.workWrapper);
        jobName = view.findViewById(R.id.jobName);
        jobWork = view.findViewById(R.id.jobWork);
        jobEmail = view.findViewById(R.id.jobEmail);
        jobExprnc = view.findViewById(R.id.jobExprnc);
        rbgType = view.findViewById(R.id.rbgType);
        typeErr = view.findViewById(R.id.typeErr);

        // This array is what removeError clears. It includes workWrapper even though formValid
        // never sets an error on it.
        textInputLayouts = new TextInputLayout[]{nameWrapper, emailWrapper, exprnWrapper, workWrapper};
    }

}
