/*
 * Registers a sadhu account and then signs the new user in. onCreate wires the views, starts a
 * connectivity observer that shows or hides a no-connection dialog, and queues a fetch of group
 * data. radiosAction_samp fills the searchable spinner from that cached JSON once a main group is
 * tapped. sign_up copies the text fields into instance fields, and formValid and make_data then
 * read those fields, so sign_up must run first. A successful registration in sendData calls
 * loginUser, which hands the profile to setUserLogin to store it and open the next screen.
 */
package comm.beeonline.NirjaraApp.initial_pages;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.VolleyActivity;
import comm.beeonline.NirjaraApp.getset_classes.Sampraday_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SadhuRegistrationActivity extends AppCompatActivity {

    /**
     * Log tag shared by the three Volley error listeners in this class.
     */
    private static final String TAG = "SadhuRegistrationActivity";
    /**
     * Set once in onCreate and passed to every Helper_Method call, the dialog and the request
     * callbacks.
     */
    private Activity _act;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Holds the four wrappers so that sign_up can clear all their errors in one
     * Helper_Method.removeError call before it validates again.
     */
    private TextInputLayout[] textInputLayouts;
    private TextInputLayout fullnameWrapper, usernameWrapper, passwordWrapper, mobileWrapper;
    private EditText edFullname, edUsername, edPassword, edAdithana, edMobile;
    private RadioButton rbSadhu0, rbSadhu1, rbSadhu2, rbSadhu3, rbSampraday0, rbSampraday1,
            rbSampraday2, rbSampraday3, rbSampraday4;
    private TextView genderErr;
    private RadioGroup rbgGender;
    /**
     * Index of the checked padvi button, 0 to 3, or -1 until one is tapped; make_data turns it
     * back into that button's text.
     */
    int rbSadhuSel = -1;
    /**
     * Index of the checked main-group button, 0 to 4, or -1 until one is tapped. It is used both
     * as the position in jsonSampradayData and, plus one, as the main_group value sent to the
     * server.
     */
    int rbSampSel = -1;
    private AlertDialog alertDialog;
    private Disposable networkDisposable;
    /**
     * Written by the connectivity subscriber on the main thread each time the network state
     * changes.
     */
    private boolean connAvailable;
    private SearchableSpinner spSampraday;
    private ArrayAdapter<Sampraday_Data> sampradayArray;
    /**
     * The list behind the spinner adapter, cleared and refilled in place by radiosAction_samp.
     * Position 0 is always a placeholder entry.
     */
    private ArrayList<Sampraday_Data> sampradayList;
    /**
     * Stays null until the group request succeeds, and is set back to null when the server answers
     * with any message other than success.
     */
    private JSONArray jsonSampradayData;
    /**
     * Trimmed copies of the form fields, captured by sign_up and read later by formValid,
     * make_data and sendData's success branch.
     */
    private String fullname, username, password, adithana, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour call needs API 21, hence the version check.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        setContentView(R.layout.activity_sadhu_registration);

        _act = SadhuRegistrationActivity.this;
        sharedPreferenceManager = new SharedPreferenceManager(_act);
        // Tags the launch intent with the activity title. onResume compares the action with this
        // string to tell this launch apart from any other intent.
        getIntent().setAction(getString(R.string.title_activity_sadhu_reg));

        fullnameWrapper = findViewById(R.id.fullnameWrapper);
        usernameWrapper = findViewById(R.id.usernameWrapper);
        passwordWrapper = findViewById(R.id.passwordWrapper);
        mobileWrapper = findViewById(R.id.mobileWrapper);

        edAdithana = findViewById(R.id.edAdithana);
        edFullname = findViewById(R.id.edFullname);
        edUsername = findViewById(R.id.edUsername);
        edPassword = findViewById(R.id.edPassword);
        edMobile = findViewById(R.id.edMobile);
        genderErr = findViewById(R.id.genderErr);

        rbgGender = findViewById(R.id.rbgGender);
        rbSadhu0 = findViewById(R.id.rbSadhu0);
        rbSadhu1 = findViewById(R.id.rbSadhu1);
        rbSadhu2 = findViewById(R.id.rbSadhu2);
        rbSadhu3 = findViewById(R.id.rbSadhu3);
        rbSampraday0 = findViewById(R.id.rbSampraday0);
        rbSampraday1 = findViewById(R.id.rbSampraday1);
        rbSampraday2 = findViewById(R.id.rbSampraday2);
        rbSampraday3 = findViewById(R.id.rbSampraday3);
        rbSampraday4 = findViewById(R.id.rbSampraday4);
        spSampraday = findViewById(R.id.spSampraday);

        // Order here does not matter; removeError only needs every wrapper that setErrorBelow
        // might mark.
        textInputLayouts = new TextInputLayout[]{fullnameWrapper, usernameWrapper, passwordWrapper, mobileWrapper};
        alertDialog = Helper_Method.noConnectivityDialog(_act, false);
        // The subscription runs on the io scheduler but delivers on the main thread, because the
        // callback shows and dismisses a dialog. It is disposed in onPause and onDestroy.
        networkDisposable = ReactiveNetwork.observeNetworkConnectivity(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Connectivity>() {
                    @Override
                    public void accept(Connectivity connectivity) throws Exception {
                        Log.e("connectivity: ", " " + connectivity);
                        // The network counts as usable only when the state is CONNECTED and the
                        // connectivity also reports itself available. Either test failing shows
                        // the dialog.
                        connAvailable = connectivity.state() == NetworkInfo.State.CONNECTED
                                && connectivity.available();
                        // The isShowing checks keep repeated updates in the same state from
                        // calling show or dismiss a second time.
                        if (connAvailable) {
                            if (alertDialog.isShowing())
                                alertDialog.dismiss();
                        } else if (!alertDialog.isShowing())
                            alertDialog.show();
                    }
                });
        // Any pick in the gender group hides the error that formValid revealed when no gender was
        // checked.
        rbgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                genderErr.setVisibility(View.GONE);
            }
        });
        // The title asks for a main group first, because the spinner has no entries until
        // radiosAction_samp fills it. The adapter made below is not attached yet;
        // radiosAction_samp attaches a new one.
        spSampraday.setTitle(getString(R.string.select_type_first));
        sampradayList = new ArrayList<>();
        sampradayArray = new ArrayAdapter<>(_act, android.R.layout.simple_spinner_item, sampradayList);
        Helper_Method.showDialog(_act);
        // This only queues the request. jsonSampradayData is filled later, in the response
        // listener, so it may still be null when the user first taps a main group.
        getSampradays();
        Helper_Method.hideDialog();
    }

    /**
     * Handles a tap on one of the four padvi buttons. It unchecks the other three by hand so that
     * only one stays checked, and stores the tapped index in rbSadhuSel. A view with any other id
     * changes nothing.
     */
    public void radiosAction_sadhu(View view) {
        switch (view.getId()) {
            case R.id.rbSadhu0:
                rbSadhu1.setChecked(false);
                rbSadhu2.setChecked(false);
                rbSadhu3.setChecked(false);
                rbSadhuSel = 0;
                break;

            case R.id.rbSadhu1:
                rbSadhu0.setChecked(false);
                rbSadhu2.setChecked(false);
                rbSadhu3.setChecked(false);
                rbSadhuSel = 1;
                break;
            case R.id.rbSadhu2:
                rbSadhu0.setChecked(false);
                rbSadhu1.setChecked(false);
                rbSadhu3.setChecked(false);
                rbSadhuSel = 2;
                break;
            case R.id.rbSadhu3:
                rbSadhu0.setChecked(false);
                rbSadhu1.setChecked(false);
                rbSadhu2.setChecked(false);
                rbSadhuSel = 3;
                break;
        }
    }

    /**
     * Handles a tap on one of the five main-group buttons. It keeps them mutually exclusive as
     * radiosAction_sadhu does, records the index, and then rebuilds the sub-group spinner from the
     * cached JSON.
     */
    public void radiosAction_samp(View view) {
        switch (view.getId()) {
            case R.id.rbSampraday0:
                rbSampraday1.setChecked(false);
                rbSampraday2.setChecked(false);
                rbSampraday3.setChecked(false);
                rbSampraday4.setChecked(false);
                rbSampSel = 0;
                break;

            case R.id.rbSampraday1:
                rbSampraday0.setChecked(false);
                rbSampraday2.setChecked(false);
                rbSampraday3.setChecked(false);
                rbSampraday4.setChecked(false);
                rbSampSel = 1;
                break;
            case R.id.rbSampraday2:
                rbSampraday0.setChecked(false);
                rbSampraday1.setChecked(false);
                rbSampraday3.setChecked(false);
                rbSampraday4.setChecked(false);
                rbSampSel = 2;
                break;
            case R.id.rbSampraday3:
                rbSampraday0.setChecked(false);
                rbSampraday1.setChecked(false);
                rbSampraday2.setChecked(false);
                rbSampraday4.setChecked(false);
                rbSampSel = 3;
                break;
            case R.id.rbSampraday4:
                rbSampraday0.setChecked(false);
                rbSampraday1.setChecked(false);
                rbSampraday2.setChecked(false);
                rbSampraday3.setChecked(false);
                rbSampSel = 4;
                break;
        }
        // If rbSampSel is still -1 or is past the end of the result array, getJSONObject throws
        // JSONException. That lands in the catch, and the spinner is left unchanged.
        try {
            if (jsonSampradayData != null) {
                spSampraday.setTitle(getString(R.string.select_sampraday));
                // The button index is used directly as the array position. For example, tapping
                // rbSampraday2 reads result[2].sub_group_data.
                JSONArray jsonArray = (jsonSampradayData.getJSONObject(rbSampSel)).getJSONArray("sub_group_data");
                sampradayList.clear();
                // The placeholder with id "0" takes position 0, which formValid treats as no
                // choice and make_data skips.
                sampradayList.add(new Sampraday_Data("0", getString(R.string.select_a_option)));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Names are lower-cased and then title-cased for display, while the
                    // sub_group_id string is kept as the value to submit.
                    String groupName = Helper_Method.toTitleCase(jsonObject.getString("sub_group_name").toLowerCase());
                    sampradayList.add(new Sampraday_Data(jsonObject.getString("sub_group_id"), groupName));
                }
                // A fresh adapter over the same list is attached on each tap. make_data reads the
                // chosen item back through sampradayArray, so both must stay in step.
                sampradayArray = new ArrayAdapter<>(_act, android.R.layout.simple_spinner_item, sampradayList);
                spSampraday.setAdapter(sampradayArray);
            } else {
                // With no cached data, the tap queues another fetch instead of filling the
                // spinner. The user has to tap again after the response arrives.
                Helper_Method.showDialog(_act);
                getSampradays();
                Helper_Method.hideDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the sign-up button. It captures the trimmed field values and clears old
     * errors first, so each attempt is judged only on the current input.
     */
    public void sign_up(View view) {
        fullname = edFullname.getText().toString().trim();
        username = edUsername.getText().toString().trim();
        password = edPassword.getText().toString().trim();
        adithana = edAdithana.getText().toString().trim();
        mobile = edMobile.getText().toString().trim();
        Helper_Method.removeError(textInputLayouts);
        genderErr.setVisibility(View.GONE);
        if (formValid())
            make_data();
        else
            Helper_Method.toaster(_act, getString(R.string.registration_incomplete));
    }

    /**
     * Turns the checked controls into request values and builds the registration URL. It relies on
     * formValid having passed and on the fields that sign_up set.
     */
    private void make_data() {
        String gender = "";
        // formValid has already required a checked gender, so one of these two ids is expected.
        // Any other checked id would leave gender empty.
        if (rbgGender.getCheckedRadioButtonId() == R.id.rbMale)
            gender = "Male";
        else if (rbgGender.getCheckedRadioButtonId() == R.id.rbFemale)
            gender = "Female";

        // The padvi is sent as the visible label of the checked button, not as an index. If no
        // button was tapped it stays empty, because formValid does not check rbSadhuSel.
        String padvi = "";
        switch (rbSadhuSel) {
            case 0:
                padvi = rbSadhu0.getText().toString();
                break;
            case 1:
                padvi = rbSadhu1.getText().toString();
                break;
            case 2:
                padvi = rbSadhu2.getText().toString();
                break;
            case 3:
                padvi = rbSadhu3.getText().toString();
                break;
        }
        String mainGroup = "";
        // Maps the zero-based button index to the one-based group number sent to the server. For
        // example, index 3 becomes "4", and -1 leaves it empty.
        switch (rbSampSel) {
            case 0:
                mainGroup = "1";
                break;
            case 1:
                mainGroup = "2";
                break;
            case 2:
                mainGroup = "3";
                break;
            case 3:
                mainGroup = "4";
                break;
            case 4:
                mainGroup = "5";
                break;
        }
        String subGroup = "";
        // Position 0 is the placeholder, so only a real choice contributes its group id. Otherwise
        // the parameter is sent empty.
        if (spSampraday.getSelectedItemPosition() != 0)
            subGroup = sampradayArray.getItem(spSampraday.getSelectedItemPosition()).getGroup_id();

        // member_type is fixed to Guru for this screen. The language value is added without
        // encodeParam, unlike the other parameters.
        String url = Server_Url.REGISTER_SADHU + "?" +
                "member_name=" + encodeParam(fullname) + "&username=" + encodeParam(username) +
                "&password=" + encodeParam(password) + "&contact=" + encodeParam(mobile) +
                "&adithana=" + encodeParam(adithana) + "&member_type=Guru" +
                "&language=" + Helper_Variable.user_reg_lang + "&gender=" + encodeParam(gender) +
                "&main_group=" + encodeParam(mainGroup) + "&sub_group=" + encodeParam(subGroup) +
                "&padvi=" + encodeParam(padvi);

        // Every value from encodeParam already has its spaces as %20. This pass only reaches the
        // parts that were not encoded: the base URL and the language value.
        url = url.replace(" ", "%20");
        sendData(url);
    }

    /**
     * Percent-encodes one query value as UTF-8, turning null into an empty string. URLEncoder
     * writes a space as '+', which is rewritten to %20. A literal plus arrives as %2B and is left
     * alone, so "Jain Muni+1" becomes "Jain%20Muni%2B1".
     */
    private static String encodeParam(String value) {
        if (value == null)
            return "";
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. It is
            // rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends the registration request. The progress dialog shown here is hidden on failure, but on
     * success it stays up until the login request started by loginUser ends.
     */
    private void sendData(String url) {
        Helper_Method.showDialog(_act);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String message = jObj.getString("message");
                            // On success the server's error_msg text is still shown as a toast,
                            // while login starts with the username and password fields captured by
                            // sign_up.
                            if (message.equalsIgnoreCase("success")) {
                                loginUser(username, password);
                                Helper_Method.toaster(_act, jObj.getString("error_msg"));
                            } else if (message.equalsIgnoreCase("fail")) {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(_act, "registration failed", jObj.getString("error_msg"), true);
                            } else {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(_act, "registration failed", getString(R.string.error_something_wrong), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(_act, "registration failed", getString(R.string.error_something_wrong), true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure is only logged and the dialog hidden; the user sees
                        // no message, unlike in loginUser.
                        Log.e(TAG, "onErrorResponse: ", error);
                        Helper_Method.hideDialog();
                    }
                }
        ) {
            // All three requests in this class are GETs with their parameters in the query string,
            // yet each still sends a form-urlencoded Content-Type header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // Adding request to request queue
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Checks the fields in a fixed order and reports only the first problem. For example, with a
     * name and username but an empty password, just the password wrapper gets an error. The padvi
     * and main-group buttons are not checked here.
     */
    private boolean formValid() {
        boolean valid = false;
        if (fullname.isEmpty())
            Helper_Method.setErrorBelow(fullnameWrapper, getString(R.string.error_field_required));
        else if (username.isEmpty())
            Helper_Method.setErrorBelow(usernameWrapper, getString(R.string.error_field_required));
        else if (password.isEmpty())
            Helper_Method.setErrorBelow(passwordWrapper, getString(R.string.error_field_required));
        else if (mobile.isEmpty())
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_field_required));
        else if (mobile.length() < 10)
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_invalid_mobile));
        else if (rbgGender.getCheckedRadioButtonId() < 0)
            genderErr.setVisibility(View.VISIBLE);
        else if (spSampraday.getSelectedItemPosition() <= 0)
            Helper_Method.setSpinnerError(spSampraday, getString(R.string.error_field_required));
        else
            valid = true;
        return valid;
    }

    /**
     * Fetches the main groups with their nested sub-groups for the registration language and
     * caches the result array. It shows no dialog of its own; onCreate and radiosAction_samp wrap
     * the call.
     */
    private void getSampradays() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Server_Url.GET_SAMPRADAYS + "?lang=" + Helper_Variable.user_reg_lang,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObjMain = new JSONObject(response);
                            String message = jObjMain.getString("message");
                            if (message.equalsIgnoreCase("success")) {
                                jsonSampradayData = jObjMain.getJSONArray("result");
                            } else {
                                jsonSampradayData = null;
                                Helper_Method.warnUser(_act, "sampraday data", getString(R.string.error_something_wrong), true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.warnUser(_act, "sampraday data", getString(R.string.error_something_wrong), true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure is only logged and leaves jsonSampradayData as it
                        // was, so a later main-group tap tries to fetch again if it is still null.
                        Log.e(TAG, "onErrorResponse: ", error);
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

        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Logs in with the credentials that were just registered. Every outcome ends by hiding the
     * dialog that sendData showed, though the fail branches hide it twice.
     */
    private void loginUser(final String username, final String password) {
        String url = Server_Url.LOGIN_USER + "?username=" + encodeParam(username) + "&password=" + encodeParam(password);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String message = jObj.getString("message");
                            if (message.equalsIgnoreCase("success")) {
                                // setUserLogin runs before the hideDialog below, so the dialog
                                // stays up while the profile is stored and the next screen is
                                // started.
                                setUserLogin(jObj);
                            } else if (message.equalsIgnoreCase("fail")) {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(_act, "login failed", jObj.getString("error_msg"), true);
                            } else {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(_act, "login failed", getString(R.string.error_something_wrong), true);
                            }
                            Helper_Method.hideDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(_act, "login failed", getString(R.string.error_something_wrong), true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: ", error);
                        Helper_Method.hideDialog();
                        // The first matching instanceof branch picks the title and message. The
                        // order of these tests therefore decides which text a given Volley error
                        // type gets.
                        if (error instanceof NetworkError) {
                            Helper_Method.warnUser(_act, "Network Error", getString(R.string.error_network), true);
                        } else if (error instanceof ServerError) {
                            Helper_Method.warnUser(_act, "Server Error", getString(R.string.error_server), true);
                        } else if (error instanceof ParseError) {
                            Helper_Method.warnUser(_act, "Parse Error", getString(R.string.error_parse), true);
                        } else if (error instanceof AuthFailureError) {
                            Helper_Method.warnUser(_act, "Auth Failure Error", getString(R.string.error_auth), true);
                        } else if (error instanceof NoConnectionError) {
                            Helper_Method.warnUser(_act, "No Connection Error", getString(R.string.error_connection), true);
                        } else if (error instanceof TimeoutError) {
                            Helper_Method.warnUser(_act, "Timeout Error", getString(R.string.error_timeout), true);
                        } else {
                            Helper_Method.warnUser(_act, "Unknown Error", getString(R.string.error_something_wrong), true);
                        }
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
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Stores the first entry of the login result as the current user and opens the next screen.
     * The type, id and language are saved separately as well as the whole JSON object.
     */
    private void setUserLogin(JSONObject jObj) {
        try {
            JSONArray jsonArray = jObj.getJSONArray("result");
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            sharedPreferenceManager.setUserMemberType(jsonObject.getString("member_type"));
            sharedPreferenceManager.setUserMemberId(jsonObject.getString("member_id"));
            sharedPreferenceManager.setUserLang(jsonObject.getString("language"));
            sharedPreferenceManager.setUserJsonObject(jsonObject);
            // The logged-in flag is set only after every field above has been read. A missing key
            // throws before the flag is set and goes to the catch instead.
            sharedPreferenceManager.setIsUserLoggedIn(true);
            // The first-launch flag is cleared before the intro screen opens, so the intro is
            // shown only once. Later logins go straight to VolleyActivity.
            if (sharedPreferenceManager.isFirstTimeLaunch()) {
                sharedPreferenceManager.setFirstTimeLaunch(false);
                Helper_Method.intentActivity_animate(_act, IntroActivity.class, true);
            } else
                Helper_Method.intentActivity_animate(_act, VolleyActivity.class, true);
        } catch (JSONException e) {
            e.printStackTrace();
            Helper_Method.hideDialog();
            Helper_Method.warnUser(_act, "", getString(R.string.error_something_wrong), true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate set the action to the activity title. A matching action leaves the screen as it
        // is, and any other action, including null, relaunches this same activity class.
        String action_s = getIntent().getAction();
        if (action_s != null && action_s.equals(getString(R.string.title_activity_sadhu_reg))) {

            if (action_s.equals(getString(R.string.title_activity_sadhu_reg)))
                System.out.println("same intent");
            else
                getIntent().setAction(null);
        } else {
            Helper_Method.intentActivity_animate(this, _act.getClass(), false);
            System.out.println("not same intent");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing here ends connectivity updates. The observer is created only in onCreate and
        // onResume does not start it again, so after a pause the no-connection dialog stops
        // following the network.
        Helper_Method.safelyDispose(networkDisposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the same subscription again when the activity is torn down.
        Helper_Method.safelyDispose(networkDisposable);
    }

    @Override
    public void onBackPressed() {
        // Back is handled by Helper_Method.finish_anim alone; the default super behaviour is not
        // called.
        Helper_Method.finish_anim(_act);
    }

}
