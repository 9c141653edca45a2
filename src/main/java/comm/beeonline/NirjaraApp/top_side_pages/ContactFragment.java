/*
 * Shows a contact form whose name and mobile fields are prefilled from the stored user JSON. It
 * validates the name and the subject spinner when the button is tapped, then sends all four values
 * as URL query parameters in a Volley GET request. The response's "message" field decides whether
 * the form is cleared or a warning is shown. The click handler stores the trimmed inputs in fields
 * that send_data later reads. onCreate must set activity and sharedPreferenceManager before
 * onCreateView uses them.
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores the two strings that onCreate reads back for the
     * toolbar title.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Activity activity;
    private EditText cnName, cnMobile, cnMessage;
    private TextInputLayout nameWrapper, numberWrapper, messageWrapper;
    /**
     * Groups the three wrappers so their errors can be cleared in a single call before each
     * validation.
     */
    private TextInputLayout[] textInputLayouts;
    private SearchableSpinner spQuery;
    private Button btnContact;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * name, mobile, message and query are captured in the click handler and read by send_data when
     * it builds the request URL.
     */
    private String name, mobile, message, query,mParam1,mParam2;


    public ContactFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the strings through an arguments Bundle, which Android keeps when it recreates the
     * fragment, instead of through a constructor.
     */
    public static ContactFragment newInstance(String param1, String param2) {
        ContactFragment fragment = new ContactFragment();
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
        // Stored here because onCreate runs before onCreateView, and both the view setup and the
        // request callbacks use these two fields.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        // Sets the host's toolbar title from the two arguments and highlights the contact item;
        // the cast expects the host to be HomeActivity.
        if (getActivity() != null) {
            ((HomeActivity)activity).updateToolbarTitle(mParam1,mParam2);
            ((HomeActivity)activity).navigationView.setCheckedItem(R.id.nav_contact);
        }

        // Must run before set_data and the listener, since both dereference the view fields it
        // assigns.
        bindViews(view);

        set_data();


        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = cnName.getText().toString().trim();
                mobile = cnMobile.getText().toString().trim();
                message = cnMessage.getText().toString().trim();
                // Takes the item's text as the enquiry subject; formValid treats position 0 as no
                // choice.
                query = spQuery.getSelectedItem().toString();

                // Clears errors from the previous attempt so only the current failure is marked.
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
     * optString returns "" for a missing key, so an absent field leaves the box empty rather than
     * showing "null".
     */
    private void set_data() {
        cnName.setText(sharedPreferenceManager.getUserJsonObject().optString("member_name"));
        cnMobile.setText(sharedPreferenceManager.getUserJsonObject().optString("contact"));
    }

    /**
     * Leaves the prefilled name and mobile in place and resets only the subject (to the first
     * item, which formValid rejects) and the message.
     */
    private void clear_form() {
        spQuery.setSelection(0,true);
        cnMessage.setText("");
    }

    private void send_data() {

        // Each user value is Uri.encoded, so a subject "a b" becomes "a%20b"; the final replace
        // only turns spaces left elsewhere in the URL, such as in the base URL, lang or member id,
        // into %20.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, (Server_Url.POST_ENQUIRY + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" + sharedPreferenceManager.getUserMemberId() + "&member_name=" + Uri.encode(name) + "&subject=" + Uri.encode(query) + "&message=" + Uri.encode(message) + "&contact_no=" + Uri.encode(mobile)).replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Compared case-insensitively: "success" clears the form, "fail" shows the
                    // server's error_msg, and any other value shows a generic error. A missing key
                    // throws and is handled by the catch.
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) { //Success
                        Helper_Method.hideDialog();
                        clear_form();
                        Helper_Method.toaster(activity, "Enquiry Posted. Thank You!!");

                    } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) { //failed
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "process failed", jsonObject.getString("error_msg"), true);
                    } else {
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
                // A network or HTTP error is only logged and the dialog dismissed; the user sees
                // no warning.
                Log.e(VolleyLog.TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/x-www-form-urlencoded");
                return map;
            }
        };
        // The dialog is shown before the request is queued, so every callback path can hide it.
        Helper_Method.showDialog(activity);
        Volley.newRequestQueue(activity).add(stringRequest);

    }

    /**
     * Checks the name first and then the spinner, stopping at the first failure. With an empty
     * name and the spinner at position 0, only the name error is shown. Mobile and message are not
     * checked.
     */
    private boolean formValid() {
        if (name.isEmpty()) {
            Helper_Method.setErrorBelow(nameWrapper, getString(R.string.error_field_required));
        } else if (spQuery.getSelectedItemPosition() == 0) {
            Helper_Method.setSpinnerError(spQuery, getString(R.string.error_field_required));
        } else {
            return true;
        }
        return false;
    }

    private void bindViews(View view) {
        btnContact = view.findViewById(R.id.btnContact);

        nameWrapper = view.findViewById(R.id.nameWrapper);
        numberWrapper = view.findViewById(R.id.numberWrapper);
        messageWrapper = view.findViewById(R.id.messageWrapper);

        spQuery = view.findViewById(R.id.spQuery);

        cnName = view.findViewById(R.id.cnName);
        cnMobile = view.findViewById(R.id.cnMobile);
        cnMessage = view.findViewById(R.id.cnMessage);

        // Built after the wrappers are assigned, because the array holds the references present at
        // this moment.
        textInputLayouts = new TextInputLayout[]{nameWrapper, numberWrapper, messageWrapper};
    }


}
