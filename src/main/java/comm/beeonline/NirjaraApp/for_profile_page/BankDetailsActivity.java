/*
 * Shows a bank details form, prefilled from the user's profile fetched from the server, and sends
 * the edited bank name, account number and IFSC back as query parameters on a GET request.
 * onCreate binds the views and starts getProfileData, whose response fills three EditTexts through
 * setData. A submit click copies trimmed text into the fields bank_name, acc_no and ifsc, which
 * formValid checks and send_data then reads, so those fields must be set before either call. Both
 * requests show the progress dialog through Helper_Method, and each response and error path hides
 * it again.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "BankDetailsActivity ";
    private SharedPreferenceManager sharedPreferenceManager;
    private Activity activity;
    private EditText edtAddBankName;
    private EditText edtAddAccountType;
    private EditText edtAddBranchName;
    private EditText edtAddAddress;
    private EditText edtAddBankaccountno;
    private EditText edtAddBankIFCSCode;
    private String bank_name;
    private String acc_no;
    private String ifsc;
    /**
     * Groups all six layouts so onClick can clear old errors from every one in a single call;
     * filled in bindViews.
     */
    private TextInputLayout[] textInputLayouts;
    private TextInputLayout txBank;
    private TextInputLayout txAccNo;
    private TextInputLayout txAddr;
    private TextInputLayout txIfsc;
    private TextInputLayout txBranch;
    private TextInputLayout txAccType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window.setStatusBarColor exists only from API 21 (Lollipop), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_bank_details);

        activity = this;
        sharedPreferenceManager = new SharedPreferenceManager(activity);


        Helper_Method.setupUI(findViewById(R.id.parentView), activity);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        // Must run before getProfileData, because the response callback writes into the EditTexts
        // bound here.
        bindViews();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml(HomeActivity.color_title(getString(R.string.profile_bank),
                getString(R.string.profile_details))));

        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_accent);


        getProfileData();
    }

    private void getProfileData() {
        final String url = Server_Url.GET_USER_PROFILE + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        // Language and member id are not URL-encoded, so only spaces are patched; a value such as
        // "en us" becomes "en%20us".
        String server_url = url.replace(" ", "%20");
        Helper_Method.showDialog(activity);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "getProfileData -- onResponse");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString gives "" when "message" is missing, so a missing key falls
                            // into the last branch; only "success" fills the form, while "fail"
                            // and anything else just hide the dialog.
                            if (jsonObject.optString("message").equalsIgnoreCase("success")) {
                                Helper_Method.hideDialog();
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // Only the first record is used; an empty "result" array makes
                                // getJSONObject throw JSONException, which lands in the catch
                                // below and shows the generic warning.
                                JSONObject userObject = jsonArray.getJSONObject(0);

                                setData(userObject);
                            } else if (jsonObject.optString("message").equalsIgnoreCase("fail")) {
                                Helper_Method.hideDialog();
                            } else {
                                Helper_Method.hideDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(activity, "process failed",
                                    activity.getString(R.string.error_something_wrong), true);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: ", error);
                        // Network errors are only logged and the dialog hidden, so the form stays
                        // empty and editable.
                        Helper_Method.hideDialog();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // A new Volley request queue is created for each call.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    private void setData(JSONObject jsonObject) {
        // optString writes "" for a missing key, so such a field is shown blank.
        if (jsonObject != null) {
            edtAddBankIFCSCode.setText(jsonObject.optString("ifsc"));
            edtAddBankName.setText(jsonObject.optString("bank_name"));
            edtAddBankaccountno.setText(jsonObject.optString("account_number"));
        }
    }

    @Override
    public void onClick(View v) {
        // Stored in fields because both formValid and send_data read these values rather than the
        // EditTexts.
        acc_no = edtAddBankaccountno.getText().toString().trim();
        bank_name = edtAddBankName.getText().toString().trim();
        ifsc = edtAddBankIFCSCode.getText().toString().trim();

        // Clears every previous error first so that only the result of this attempt is shown.
        Helper_Method.removeError(textInputLayouts);

        if (formValid()) {
            send_data();
        } else {
            Helper_Method.toaster(activity, getString(R.string.form_incomplete));
        }
    }

    private void send_data() {

        // Each user-typed value is passed through Uri.encode, so the later space replacement only
        // affects the member id and the base URL.
        final String convert_url = Server_Url.PROF_BANK_UPDATE + "?member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&bank_name=" + Uri.encode(bank_name) + "&account_number=" + Uri.encode(acc_no)
                + "&ifsc=" + Uri.encode(ifsc);

        final String url = convert_url.replace(" ", "%20");
        Helper_Method.showDialog(activity);

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Unlike getProfileData, getString throws when "message" is missing,
                            // sending that case to the catch; a "fail" reply without "error_msg"
                            // also throws and shows the generic warning instead.
                            if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                                Helper_Method.hideDialog();
                                Helper_Method.toaster(activity, activity.getString(R.string.data_updated));
                                // Goes through the overridden onBackPressed, closing the screen
                                // with the fade animation after a successful update.
                                activity.onBackPressed();
                            } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(activity, "process failed",
                                        jsonObject.getString("error_msg"), true);
                            } else {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(activity, "process failed",
                                        activity.getString(R.string.error_something_wrong), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(activity, "process failed",
                                    activity.getString(R.string.error_something_wrong), true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: ", error);
                        Helper_Method.hideDialog();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        Volley.newRequestQueue(activity).add(postRequest);
    }

    /**
     * Checks bank name, account number, then IFSC, stopping at the first empty one, so only one
     * error shows at a time: with bank name and IFSC both empty, only txBank is marked. Returns
     * true only when all three are non-empty.
     */
    private boolean formValid() {

        if (bank_name.isEmpty()) {
            Helper_Method.setErrorBelow(txBank, getString(R.string.error_field_required));
        } else if (acc_no.isEmpty()) {
            Helper_Method.setErrorBelow(txAccNo, getString(R.string.error_field_required));
        } else if (ifsc.isEmpty()) {
            Helper_Method.setErrorBelow(txIfsc, getString(R.string.error_field_required));
        } else {
            return true;
        }
        return false;
    }

    private void bindViews() {
        txBank = findViewById(R.id.txBank);
        txAddr = findViewById(R.id.txAddr);
        txIfsc = findViewById(R.id.txIfsc);
        txAccNo = findViewById(R.id.txAccNo);
        txBranch = findViewById(R.id.txBranch);
        txAccType = findViewById(R.id.txAccType);

        edtAddAddress = findViewById(R.id.edtAddAddress);
        edtAddBankName = findViewById(R.id.edtAddBankName);
        edtAddBranchName = findViewById(R.id.edtAddBranchName);
        edtAddAccountType = findViewById(R.id.edtAddAccountType);
        edtAddBankIFCSCode = findViewById(R.id.edtAddBankIFCSCode);
        edtAddBankaccountno = findViewById(R.id.edtAddBankAccountNo);
        textInputLayouts = new TextInputLayout[]{txBank, txBranch, txAddr, txAccNo, txIfsc, txAccType};
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow is routed through onBackPressed so it closes the screen the same way
        // as the back key; true is returned for every item.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so every way of leaving this screen finishes
        // through Helper_Method.finish_anim_fade.
        Helper_Method.finish_anim_fade(activity);
    }
}
