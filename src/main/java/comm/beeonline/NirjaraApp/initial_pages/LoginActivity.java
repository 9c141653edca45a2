/*
 * Signs a user in. The username and password are read and validated, required runtime permissions
 * are requested through PermissionManager, and a GET login request is sent only once none is
 * denied. A "success" reply stores the first user record and its flags in SharedPreferenceManager,
 * then opens IntroActivity on first launch or VolleyActivity otherwise; "fail" replies and
 * transport errors show alerts. The username and password members carry the input from login_user
 * to onRequestPermissionsResult, which resumes the login after the system permission prompt. A
 * connectivity subscription toggles a no-connection dialog, and back must be pressed twice within
 * two seconds to leave.
 */
package comm.beeonline.NirjaraApp.initial_pages;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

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
import com.karan.churi.PermissionManager.PermissionManager;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.VolleyActivity;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.LocaleHelper;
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

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    private EditText edPassword, edUsername;
    private TextInputLayout usernameWrapper, passwordWrapper;
    private TextInputLayout[] textInputLayouts;
    private AlertDialog alertDialog;
    private Activity _act;
    private Disposable networkDisposable;
    private SharedPreferenceManager sharedPreferenceManager;
    private PermissionManager permissionManager;
    /**
     * Filled by login_user and reused by onRequestPermissionsResult, so they must be set before a
     * permission result arrives.
     */
    private String username, password;
    private boolean connAvailable;
    /**
     * Set by the first back press and cleared again by a delayed task after 2000 ms; see
     * onBackPressed.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_login);

        _act = this;
        sharedPreferenceManager = new SharedPreferenceManager(_act);
        // Tags the intent with the login title so onResume can recognise this instance's own
        // intent.
        getIntent().setAction(getString(R.string.title_activity_login));
        // setup_ui
        Helper_Method.setupUI(findViewById(R.id.parent), _act);

        usernameWrapper = findViewById(R.id.usernameWrapper);
        passwordWrapper = findViewById(R.id.passwordWrapper);
        edUsername = findViewById(R.id.edUsername);
        edPassword = findViewById(R.id.edPassword);

        textInputLayouts = new TextInputLayout[]{usernameWrapper, passwordWrapper};

        /// asks again, or points to the app settings, when permissions are refused
        permissionManager = new PermissionManager() {
            @Override
            public void ifCancelledAndCanRequest(Activity activity) {
                new AlertDialog.Builder(activity)
                        .setIcon(R.drawable.ic_notifications)
                        .setTitle(R.string.required_permission)
                        .setMessage(R.string.required_permission_required)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                permissionManager.checkAndRequestPermissions(_act);
                            }
                        })
                        .show();
            }

            @Override
            public void ifCancelledAndCannotRequest(Activity activity) {
                new AlertDialog.Builder(activity)
                        .setIcon(R.drawable.ic_notifications)
                        .setTitle(R.string.required_permission)
                        .setMessage(R.string.required_permission_denied)
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package is given as a fixed string, and the settings page
                                // shows whichever app this names, so it must match the application
                                // id.
                                Uri uri = Uri.fromParts("package", "comm.beeonline.NirjaraApp", null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        };

        // Created once; the subscriber below shows it when the network is lost and dismisses it
        // when connectivity returns.
        alertDialog = Helper_Method.noConnectivityDialog(_act, false);
        networkDisposable = ReactiveNetwork.observeNetworkConnectivity(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Connectivity>() {
                    @Override
                    public void accept(Connectivity connectivity) {
                        Log.e("connectivity: ", " " + connectivity);
                        // Counts as offline unless the state is CONNECTED and the network also
                        // reports itself available.
                        connAvailable = (connectivity.state() == NetworkInfo.State.CONNECTED
                                && connectivity.available());
                        if (connAvailable) {
                            if (alertDialog.isShowing())
                                alertDialog.dismiss();
                        } else {
                            if (!alertDialog.isShowing())
                                alertDialog.show();
                        }
                    }
                });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system result to PermissionManager first so getStatus reflects the user's
        // choice. Only the first status entry's denied list is checked, and when it is empty the
        // stored username and password are submitted.
        permissionManager.checkResult(requestCode, permissions, grantResults);

        if (permissionManager.getStatus().get(0).denied.isEmpty())
            loginUser(username, password);
    }

    /**
     * Click handler: trims both fields, clears old errors and validates, then asks for permissions
     * before logging in.
     */
    public void login_user(View view) {
        username = edUsername.getText().toString().trim();
        password = edPassword.getText().toString().trim();

        /// hides error when you click try again
        Helper_Method.removeError(textInputLayouts);
        if (isFormValid()) {
            // If nothing is denied at this point, the login starts at once. An answer to a prompt
            // arrives later through onRequestPermissionsResult, which makes the same check.
            permissionManager.checkAndRequestPermissions(_act);
            if (permissionManager.getStatus().get(0).denied.isEmpty()) {
                loginUser(username, password);
            }
        }
    }

    private void loginUser(String username, String password) {

        ///showing progress
        Helper_Method.showDialog(_act);

        // Credentials are percent-encoded into the query string; a password "p&q" is sent as
        // "p%26q", so the ampersand cannot split the parameters.
        String url = Server_Url.LOGIN_USER + "?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // The message field picks the branch, ignoring case. A reply without message,
                    // or a fail reply without error_msg, throws JSONException and reaches the
                    // catch.
                    if (jsonResponse.getString("message").equalsIgnoreCase("success")) {
                        // setUserLogin stores the session and starts the next activity; once it
                        // returns, the fields are still cleared and the progress hidden below.
                        setUserLogin(jsonResponse);
                    } else if (jsonResponse.getString("message").equalsIgnoreCase("fail")) {
                        //hiding progress
                        Helper_Method.hideDialog();

                        // error_msg is checked in lower case, so "Account NOT ACTIVE" also gets
                        // the pending-activation text; any other message is shown as the server
                        // sent it.
                        String error_msg = jsonResponse.getString("error_msg");
                        ///show custom alert that log in failed / password incorrect
                        if (error_msg.toLowerCase().contains("not active"))
                            Helper_Method.warnUser(_act, "login failed",
                                    "Account will get activated once confirmed by admin... this process may take up 24hr.", true);
                        else
                            Helper_Method.warnUser(_act, "login failed", error_msg, true);
                    } else {
                        // hide progress
                        Helper_Method.hideDialog();
                        ///show custom alert that log in failed / something went wrong
                        Helper_Method.warnUser(_act, "login failed", getString(R.string.error_something_wrong), true);
                    }
                    // Runs for every parsed reply, success or not, so after a failed attempt both
                    // username and password must be typed again.
                    edUsername.setText("");
                    edPassword.setText("");
                    //hiding progress
                    Helper_Method.hideDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    //hiding progress
                    Helper_Method.hideDialog();
                    ///show custom alert that log in failed / something went wrong
                    Helper_Method.warnUser(_act, "login failed", getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();

                // The first matching Volley error type picks the alert's title and message; any
                // unmatched type gets the generic alert.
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
        }) {
            // Adds a form-urlencoded Content-Type header, although the credentials travel in the
            // URL.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        // A new request queue is built for each attempt, and adding the request to it starts the
        // request.
        Volley.newRequestQueue(LoginActivity.this).add(request);
    }

    /**
     * Takes the first element of the result array as the user record; a missing or empty array
     * throws, and the catch hides the progress and shows the generic alert.
     */
    private void setUserLogin(JSONObject jsonResponse) {
        try {
            JSONObject jsonUserDetails = jsonResponse.getJSONArray("result").getJSONObject(0);
            // optString gives "" for a missing key, so only an intro_checked of exactly "0" marks
            // a first launch; "1" or an absent value does not.
            sharedPreferenceManager.setFirstTimeLaunch(jsonUserDetails.optString("intro_checked").equals("0"));
            sharedPreferenceManager.setUserMemberType(jsonUserDetails.optString("member_type"));
            sharedPreferenceManager.setUserMemberId(jsonUserDetails.optString("member_id"));
            sharedPreferenceManager.setUserLang(jsonUserDetails.optString("language"));

            // The whole record is stored alongside the separate fields, and the logged-in flag is
            // set only after all of them.
            sharedPreferenceManager.setUserJsonObject(jsonUserDetails);
            sharedPreferenceManager.setIsUserLoggedIn(true);

            Helper_Method.toaster(_act, getString(R.string.logging_in));
            // Reads back the flag just written. For intro_checked "0" it is true, so it is reset
            // to false to show the intro only once and IntroActivity opens; otherwise
            // VolleyActivity opens.
            if (sharedPreferenceManager.isFirstTimeLaunch()) {
                sharedPreferenceManager.setFirstTimeLaunch(false);
                Helper_Method.intentActivity_animate(_act, IntroActivity.class, true);
            } else
                Helper_Method.intentActivity_animate(_act, VolleyActivity.class, true);
        } catch (Exception e) {
            e.printStackTrace();
            Helper_Method.hideDialog();
            ///show custom alert that log in failed / something went wrong
            Helper_Method.warnUser(_act, "Unknown Error", getString(R.string.error_something_wrong), true);
        }

    }

    /**
     * Stops at the first empty field, username before password, and puts the error under it; no
     * length or format checks are made.
     */
    public boolean isFormValid() {
        if (username.isEmpty()) {
            Helper_Method.setErrorBelow(usernameWrapper, getString(R.string.error_field_required));
            return false;
        } else if (password.isEmpty()) {
            Helper_Method.setErrorBelow(passwordWrapper, getString(R.string.error_field_required));
            return false;
        }
        return true;
    }

    /**
     * Clears field errors before leaving so they are not still shown on return.
     */
    public void forgot_password(View view) {
        Helper_Method.removeError(textInputLayouts);
        Helper_Method.intentActivity_animate_fade(_act, ForgotPassword.class, false);
    }

    public void new_account(View view) {
        Helper_Method.removeError(textInputLayouts);
        Helper_Method.intentActivity_animate(_act, ChooseOptions.class, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets the English locale every time the screen comes to the foreground.
        LocaleHelper.setLocale(_act, "en");
        // restart this activity when its intent no longer carries its own action
        String action = getIntent().getAction();
        // A matching action means this instance still holds the intent tagged in onCreate, and
        // nothing happens; otherwise the activity relaunches its own class.
        if (action != null && action.equals(getString(R.string.title_activity_login))) {
            if (action.equals(getString(R.string.title_activity_login))) {
                System.out.println("same intent");
            } else {
                getIntent().setAction(null);
            }

        } else {
            Helper_Method.intentActivity_animate(LoginActivity.this, _act.getClass(), false);
            System.out.println("not same intent");
        }
    }

    @Override
    protected void onPause() {
        // Disposes the connectivity subscription whenever the screen leaves the foreground;
        // onDestroy repeats the call.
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
        // A second press while the flag is still set falls through to the default back handling
        // and leaves the screen.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Helper_Method.toaster(_act, "Press BACK again to close the app.");

        // The flag is cleared after 2000 ms, so two presses 1.5 s apart exit, while presses 3 s
        // apart just show the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
