/*
 * Shows a cash withdrawal form, prefilled with the bank details stored for the signed-in user, and
 * sends it to the server as a GET request. On each button press the four field values are read,
 * trimmed and checked in a fixed order. If any field is empty, the first empty one gets an error.
 * Otherwise the values are added to the request URL and queued with Volley while a progress dialog
 * is shown. The reply's "message" field chooses between a success toast that clears the form and a
 * warning dialog, and every path through the reply closes the dialog.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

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
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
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

public class WithdrawFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores the two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private Activity activity;

    private TextView txtMyPoints;
    private TextInputLayout[] textInputLayouts;
    private Button btnWithdraw;
    private TextInputLayout pointsWrapper, ifscWrapper, bankWrapper, accWrapper;
    private EditText wdPoints, wdIfsc, wdBank, wdAcc;
    /**
     * Trimmed text of the four fields, taken on each button press and then read by formValid and
     * send_data.
     */
    private String points, account, ifsc, bank;
    private SharedPreferenceManager sharedPreferenceManager;

    /**
     * Returns a new fragment whose arguments hold both strings, so onCreate can restore them when
     * the system recreates the fragment.
     */
    public static WithdrawFragment newInstance(String param1, String param2) {
        WithdrawFragment fragment = new WithdrawFragment();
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
        // The activity is cached here because the click listener and the Volley callbacks use this
        // field, not getActivity(). The preference manager is built from it.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_withdraw, container, false);
        // The casts need the host to be a HomeActivity, otherwise they throw ClassCastException.
        if (getActivity() !=  null){   // update toolbar title and checked drawer item
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
            ((HomeActivity) activity).navigationView.setCheckedItem(R.id.nav_withdraw);
        }

        bindViews(v);
        set_data();
        // Runs after set_data and always shows the points label followed by "0", whatever the
        // stored user data holds.
        txtMyPoints.setText(String.format("%s %s", activity.getString(R.string.my_points), "0"));

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read again on every click, so validation and the request always
                // see the latest edits.
                points = wdPoints.getText().toString().trim();
                account = wdAcc.getText().toString().trim();
                ifsc = wdIfsc.getText().toString().trim();
                bank = wdBank.getText().toString().trim();
                // Errors from the last attempt are cleared first, so only the field that fails now
                // shows a message.
                Helper_Method.removeError(textInputLayouts);
                if (formValid()) {
                    send_data();
                } else {
                    Helper_Method.toaster(activity, getString(R.string.form_incomplete));
                }
            }
        });

        return v;

    }

    private void set_data() {
        // optString gives an empty string for a missing key, so a user without stored bank details
        // sees blank fields. The points field is never prefilled.
        wdAcc.setText(sharedPreferenceManager.getUserJsonObject().optString("account_number"));
        wdBank.setText(sharedPreferenceManager.getUserJsonObject().optString("bank_name"));
        wdIfsc.setText(sharedPreferenceManager.getUserJsonObject().optString("ifsc"));
    }

    /**
     * Also clears the prefilled bank fields, so after a successful request the whole form is empty
     * until the view is built again.
     */
    private void clear_form() {
        wdPoints.setText("");
        wdIfsc.setText("");
        wdBank.setText("");
        wdAcc.setText("");
    }


    private void send_data() {
        // user input is encoded so it cannot add or change query parameters
        String url = Server_Url.POST_CASH_WITHDRAWAL_REQUEST +
                "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                "&account_number=" + Uri.encode(account) +
                "&ifsc_code=" + Uri.encode(ifsc) + "&bank_name=" + Uri.encode(bank) + "&amount=" + Uri.encode(points);
        // After Uri.encode the user fields hold no raw spaces, so this replace only changes spaces
        // in the base URL, the language or the member id.
        String finalUrl = url.replace(" ", "%20");

        // The dialog is shown before the request is queued and is hidden in every branch of both
        // listeners.
        Helper_Method.showDialog(activity);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // "message" holds the status. If the key is missing, getString throws
                    // JSONException, and the catch shows the generic warning.
                    String respCode = jObj.getString("message");
                    if (respCode.equalsIgnoreCase("success")) {
                        Helper_Method.hideDialog();
                        clear_form();
                        // On success the text under "error_msg" is still what the user sees, as a
                        // toast.
                        Helper_Method.toaster(activity, jObj.getString("error_msg"));
                    }
                    else if (respCode.equalsIgnoreCase("fail")){
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "process failed", jObj.getString("error_msg"), true);
                    }else {
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.hideDialog();
                    Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures are only logged and the dialog closed, so the user gets
                // no message.
                Log.e(VolleyLog.TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // This header is sent with a GET whose data is all in the query string. There is
                // no request body.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Adding request to request queue
        Volley.newRequestQueue(activity).add(strReq);
    }

    /**
     * The fields are checked in the order points, account, IFSC, bank, and only the first empty
     * one is marked. For example, points "500" with an empty account marks accWrapper and returns
     * false without checking IFSC or bank.
     */
    private boolean formValid() {
        boolean res = false;
        if (points.isEmpty()) {
            Helper_Method.setErrorBelow(pointsWrapper, getString(R.string.error_field_required));
        }
        else if (account.isEmpty()) {
            Helper_Method.setErrorBelow(accWrapper, getString(R.string.error_field_required));
        }
        else if (ifsc.isEmpty()) {
            Helper_Method.setErrorBelow(ifscWrapper, getString(R.string.error_field_required));
        }
        else if (bank.isEmpty()) {
            Helper_Method.setErrorBelow(bankWrapper, getString(R.string.error_field_required));
        } else {
            res = true;
        }
        return res;
    }

    private void bindViews(View v) {
        txtMyPoints = v.findViewById(R.id.txtMyPoints);
        btnWithdraw = v.findViewById(R.id.btnWithdraw);
        pointsWrapper = v.findViewById(R.id.pointsWrapper);
        ifscWrapper = v.findViewById(R.id.ifscWrapper);
        bankWrapper = v.findViewById(R.id.bankWrapper);
        accWrapper = v.findViewById(R.id.accWrapper);
        wdPoints = v.findViewById(R.id.wdPoints);
        wdIfsc = v.findViewById(R.id.wdIfsc);
        wdBank = v.findViewById(R.id.wdBank);
        wdAcc = v.findViewById(R.id.wdAcc);
        // group of input layouts whose error messages are cleared together
        textInputLayouts = new TextInputLayout[]{pointsWrapper, accWrapper, ifscWrapper,
                bankWrapper};
    }

}
