/*
 * Collects a username and mobile number, checks them, and asks the server for the account's
 * password with a GET request. On a "success" reply the fields are cleared and the returned data
 * is shown in a dialog whose OK button closes the screen. The button handler runs
 * request_password, which reads the fields into the username and mobile members, validates them
 * through isFormValid and then calls send_data. Every reply handler hides the shared progress
 * dialog before showing any alert. While the activity lives, a connectivity subscription shows a
 * no-connection dialog when the network drops and dismisses it when the network returns.
 */
package comm.beeonline.NirjaraApp.initial_pages;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {

    private EditText edUsername, edMobile, edPwd;
    private TextInputLayout usernameWrapper, mobileWrapper, pwdWrapper;
    /**
     * Holds only the username and mobile wrappers; request_password and the up arrow clear errors
     * on exactly these two.
     */
    private TextInputLayout[] textInputLayouts;

    private AlertDialog alertDialog;
    private Button btnRequest;
    private Activity _act;
    /**
     * Set from the trimmed field text by request_password before isFormValid and send_data read
     * them.
     */
    private String username, mobile, pass;
    private Disposable networkDisposable;
    private SharedPreferenceManager sharedPreferenceManager;

    /**
     * Last state reported by the connectivity subscription; true only when the network is
     * CONNECTED and also reported available.
     */
    private boolean connAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        _act = this;
        sharedPreferenceManager = new SharedPreferenceManager(_act);
        // Tags the launching intent with this screen's title string so onResume can tell it still
        // holds the intent set up here.
        getIntent().setAction(getString(R.string.title_activity_forgot_password));
        // setup_ui
        Helper_Method.setupUI(findViewById(R.id.parent), _act);

        ActionBar actionBar = getSupportActionBar();

        // Wraps the bar title in a span so it renders black over its full length on the white bar
        // set below.
        Spannable text = new SpannableString(actionBar.getTitle());
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        actionBar.setTitle(text);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

        usernameWrapper = findViewById(R.id.usernameWrapper);
        mobileWrapper = findViewById(R.id.mobileWrapper);
        btnRequest = findViewById(R.id.btnRequest);
        pwdWrapper = findViewById(R.id.pwdWrapper);
        edUsername = findViewById(R.id.edUsername);
        edMobile = findViewById(R.id.edMobile);
        edPwd = findViewById(R.id.edPwd);

        textInputLayouts = new TextInputLayout[]{usernameWrapper, mobileWrapper};

        // Created once and reused, so the subscriber below only toggles its visibility instead of
        // stacking new dialogs.
        alertDialog = Helper_Method.noConnectivityDialog(_act, false);
        // Connectivity changes are watched on an io thread but delivered on the main thread, which
        // the dialog's show and dismiss calls require.
        networkDisposable = ReactiveNetwork.observeNetworkConnectivity(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Connectivity>() {
                    @Override
                    public void accept(Connectivity connectivity) throws Exception {
                        Log.e("connectivity: ", " " + connectivity);
                        // Both conditions must hold; for example, a CONNECTED state whose network
                        // is not available still counts as offline and shows the dialog.
                        connAvailable = connectivity.state() == NetworkInfo.State.CONNECTED && connectivity.available();
                        if (connAvailable) {
                            // The isShowing checks stop repeated events with the same state from
                            // showing or dismissing the dialog again.
                            if (alertDialog.isShowing())
                                alertDialog.dismiss();
                        } else {
                            if (!alertDialog.isShowing())
                                alertDialog.show();
                        }
                    }
                });

        /*
         * request password on server
         * */
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request_password();
            }
        });
    }


    public void request_password() {
        username = edUsername.getText().toString().trim();
        mobile = edMobile.getText().toString().trim();

        /// hides error when you click try again
        Helper_Method.removeError(textInputLayouts);

        // When the check fails, isFormValid has already put an error under the first bad field, so
        // only a general toast is added here.
        if (isFormValid())
            send_data();
        else
            Helper_Method.toaster(_act, getString(R.string.form_incomplete));
    }

    private void send_data() {

        // Both values are percent-encoded with Uri.encode, so a username "a b" becomes "a%20b";
        // the replace that follows therefore only affects spaces in the base URL constant.
        String str = Server_Url.POST_FORGET_PASSWORD + "?username=" + Uri.encode(username) + "&contact=" + Uri.encode(mobile);
        str = str.replace(" ", "%20");
        ///showing progress
        Helper_Method.showDialog(_act);
        // The request runs on Volley's worker threads, and both listeners are called back on the
        // main thread, where the dialog and view updates below happen.
        StringRequest request = new StringRequest(Request.Method.GET,
                str,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);

                            // The reply's message field picks the branch, ignoring case: "success"
                            // shows the password, "fail" means no matching account, and anything
                            // else is a generic failure. A reply without a message field throws
                            // JSONException and lands in the catch.
                            if (jsonResponse.getString("message").equalsIgnoreCase("success")) {

                                //hiding progress
                                Helper_Method.hideDialog();

                                // Fields are cleared only on success, so after a failure the user
                                // can correct and resend the same input.
                                edMobile.setText("");
                                edUsername.setText("");

                                // The data field is shown as returned; if it is missing, getString
                                // throws and the catch shows the generic error.
                                show_password(jsonResponse.getString("data"));


                            } else if (jsonResponse.getString("message").equalsIgnoreCase("fail")) {

                                // hide progress
                                Helper_Method.hideDialog();

                                ///show custom alert that username / mobile was not found
                                Helper_Method.warnUser(_act, "", getString(R.string.username_mobile_not_found), true);

                            } else {

                                // hide progress
                                Helper_Method.hideDialog();

                                ///show custom alert that something went wrong
                                Helper_Method.warnUser(_act, "process failed", getString(R.string.error_something_wrong), true);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            //hiding progress
                            Helper_Method.hideDialog();

                            ///show custom alert that something went wrong
                            Helper_Method.warnUser(_act, "process failed", getString(R.string.error_something_wrong), true);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors are only logged and the progress dialog hidden; the
                        // inputs stay in place for another attempt.
                        Log.e(VolleyLog.TAG, "onErrorResponse: ", error);

                        Helper_Method.hideDialog();
                    }
                }
        ) {

            // Sends a form-urlencoded Content-Type header with the request, even though every
            // parameter travels in the query string.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // A new request queue is built for each submission, and adding the request to it starts
        // the request.
        Volley.newRequestQueue(_act).add(request);
    }

    /**
     * Builds the success dialog. Its text is a newline, the retrieved-password label, a space,
     * then the message; a label L with message "abc" gives "\nL abc".
     */
    private void show_password(String message) {
        new AlertDialog.Builder(_act)
                .setIcon(R.drawable.ic_lock_open_black)
                .setTitle(R.string.title_activity_forgot_password)
                .setMessage(String.format("\n%s %s", getString(R.string.password_retrieved), message))
                .setPositiveButton(_act.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // onBackPressed here fades this activity out, so confirming the dialog
                        // also leaves the screen.
                        _act.onBackPressed();
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Checks run in order and stop at the first problem, so only one error shows: empty username,
     * then empty mobile, then a mobile shorter than 10 characters. Only the length is checked, so
     * "98765" (5 characters) is rejected while any 10 or more characters pass.
     */
    public boolean isFormValid() {
        if (username.isEmpty()) {
            Helper_Method.setErrorBelow(usernameWrapper, getString(R.string.error_field_required));
            return false;
        } else if (mobile.isEmpty()) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_field_required));
            return false;

        } else if (mobile.length() < 10) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_invalid_mobile));
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow clears field errors and finishes the activity; the call still
        // falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            Helper_Method.removeError(textInputLayouts);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // restart this activity when its intent no longer carries its own action
        String action = getIntent().getAction();
        // The intent keeps the action set in onCreate while this instance lives, so a match leaves
        // the screen as it is. A missing or different action relaunches this same class through
        // intentActivity_animate.
        if (action != null && action.equals(getString(R.string.title_activity_forgot_password))) {
            if (action.equals(getString(R.string.title_activity_forgot_password))) {
                System.out.println("same intent");
            } else {
                getIntent().setAction(null);
            }

        } else {
            Helper_Method.intentActivity_animate(ForgotPassword.this, _act.getClass(), false);
            System.out.println("not same intent");
        }

    }

    @Override
    protected void onPause() {
        // Disposes the connectivity subscription whenever the screen leaves the foreground;
        // onDestroy repeats the call on the same disposable.
        super.onPause();
        //added for internet connectivity updates
        Helper_Method.safelyDispose(networkDisposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ///added for internet connectivity updates
        Helper_Method.safelyDispose(networkDisposable);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a fading finish; both the system back key and
        // the success dialog's OK go through here.
        Helper_Method.finish_anim_fade(_act);
    }
}
