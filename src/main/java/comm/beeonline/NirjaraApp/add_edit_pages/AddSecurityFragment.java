/*
 * Shows the member's security contact numbers and lets the member add or change one on the same
 * screen. onCreateView wires the form and the RecyclerView, then loads the list through call().
 * The save button validates the form and calls send_data, which goes through the same call() with
 * the POST_GURU_CONTACT url. Each successful reply carries the whole list in "data", so set_list
 * refills numbersList in place, stores the numbers in shared preferences and notifies the adapter.
 * editId is state shared across these steps: set_edit_data sets it, send_data sends it, and a
 * successful save clears it along with the form.
 */
package comm.beeonline.NirjaraApp.add_edit_pages;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.SecurityNumbersAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Security_Numbers_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The member's security numbers, listed through SecurityNumbersAdapter, with a form that adds a
 * number or, after an edit tap (set_edit_data), updates that one.
 * */
public class AddSecurityFragment extends Fragment {
    /**
     * Bundle keys for the two argument strings that onCreateView hands to
     * HomeActivity.updateToolbarTitle.
     */
    private static final String ARG_PARAM1 = "param1", ARG_PARAM2 = "param2";
    private static final String TAG = "AddSecurityFragment ";
    private String mParam1, mParam2;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private EditText secName, secNumber;
    private TextInputLayout nameWrapper, numberWrapper;
    private Button btnSaveSecurity;
    /**
     * set_list clears and refills this same instance rather than assigning a new list, then
     * notifies the adapter that was built with it.
     */
    private ArrayList<Security_Numbers_Data> numbersList = new ArrayList<>();
    private SecurityNumbersAdapter numbersAdapter;
    // id of the number being edited, "" while adding
    private String editId = "";

    public AddSecurityFragment() {
    }

    /**
     * Stores the two strings as fragment arguments so that onCreate can read them back, including
     * when Android re-creates the fragment.
     */
    public static AddSecurityFragment newInstance(String param1, String param2) {
        AddSecurityFragment fragment = new AddSecurityFragment();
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
        // The host activity and the preference manager are captured once here and reused for every
        // request, dialog and warning in this fragment.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_security, container, false);
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        ((HomeActivity) activity).navigationView.setCheckedItem(R.id.nav_security_numbers);
        Helper_Method.setupUI(view.findViewById(R.id.parent), activity);

        secName = view.findViewById(R.id.secName);
        secNumber = view.findViewById(R.id.secNumber);
        nameWrapper = view.findViewById(R.id.nameWrapper);
        numberWrapper = view.findViewById(R.id.numberWrapper);
        btnSaveSecurity = view.findViewById(R.id.btnSaveSecurity);

        RecyclerView rvSecurityNumbers = view.findViewById(R.id.rvSecurityNumbers);
        rvSecurityNumbers.setLayoutManager(new LinearLayoutManager(activity));
        // Passing this gives the adapter a reference to the fragment, whose public set_edit_data
        // fills the form for editing.
        numbersAdapter = new SecurityNumbersAdapter(activity, numbersList, this);
        rvSecurityNumbers.setAdapter(numbersAdapter);

        btnSaveSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so a name made only of spaces counts as empty and
                // surrounding spaces don't count toward the number's length.
                String name = secName.getText().toString().trim();
                String number = secNumber.getText().toString().trim();
                // Old errors are cleared first, so only the first failing check (name before
                // number) shows an error.
                Helper_Method.removeError(nameWrapper, numberWrapper);
                // Only the length of the number is checked. "98765 4321" has 10 characters with
                // its space and passes, while "987654321" has 9 and fails; the code does not check
                // that the characters are digits.
                if (name.isEmpty())
                    Helper_Method.setErrorBelow(nameWrapper, getString(R.string.error_field_required));
                else if (number.length() < 10)
                    Helper_Method.setErrorBelow(numberWrapper, getString(R.string.error_invalid_mobile));
                else
                    send_data(name, number);
            }
        });

        // Loads the current list as soon as the view exists; the reply goes through call() and
        // set_list the same way a save reply does.
        call(Server_Url.GET_GURU_CONTACTS + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId());
        return view;
    }

    /* fills the form with the number to edit; the button then updates it */
    public void set_edit_data(Security_Numbers_Data data) {
        // set_list stores the server's guru_security_contact_id in each item's detail, and
        // send_data sends that id back so this entry is updated.
        editId = data.getDetail();
        secName.setText(data.getName());
        secNumber.setText(data.getNumber());
        // Only the button label changes; the same click handler runs, and editId alone decides
        // between adding and updating.
        btnSaveSecurity.setText(R.string.action_update);
    }

    private void send_data(String name, String number) {
        // Name and number go through Uri.encode so that spaces or '&' stay inside their own
        // parameters; lang, member_id and editId are appended as they are.
        call(Server_Url.POST_GURU_CONTACT + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&guru_security_contact_id=" + editId
                + "&name=" + Uri.encode(name)
                + "&contact_no=" + Uri.encode(number));
    }

    /* the list and the add/edit replies carry the member's numbers in "data" */
    private void call(final String url) {
        // A progress dialog is shown for each request, and both the success and the error listener
        // hide it before doing anything else.
        Helper_Method.showDialog(activity);
        // Every request, saves included, is a GET with all parameters in the url. The final url is
        // captured so that onResponse can tell a save reply from a list reply.
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper_Method.hideDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("message").equalsIgnoreCase("success")) {
                        // Only a save reply clears editId, empties the fields and relabels the
                        // button, so the next tap adds a new number. A failed save keeps the form
                        // as it was, so the member can try again.
                        if (url.startsWith(Server_Url.POST_GURU_CONTACT)) {
                            editId = "";
                            secName.setText("");
                            secNumber.setText("");
                            btnSaveSecurity.setText(R.string.action_add);
                        }
                        // List replies and save replies both rebuild the list from "data". If the
                        // "data" array is missing, a JSONException is thrown and the generic
                        // warning is shown.
                        set_list(object.getJSONArray("data"));
                    } else if (object.getString("message").equalsIgnoreCase("fail")) {
                        Helper_Method.warnUser(activity, "process failed", object.getString("error_msg"), true);
                    } else {
                        Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
                // A network or HTTP error is logged and shown as a connection warning; the form
                // keeps what was typed.
                Helper_Method.warnUser(activity, "process failed", getString(R.string.error_connection), true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // A new Volley request queue is built from the activity for each call.
        Volley.newRequestQueue(activity).add(request);
    }

    private void set_list(JSONArray data) throws JSONException {
        // The list is rebuilt from scratch on each reply, so entries deleted on the server
        // disappear here too.
        numbersList.clear();
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(i);
            Security_Numbers_Data item = new Security_Numbers_Data();
            item.setDetail(object.getString("guru_security_contact_id"));
            item.setName(object.getString("name"));
            item.setNumber(object.getString("contact_no"));
            numbersList.add(item);
            // Numbers are joined with ';' and no trailing separator, so two entries give
            // "9876543210;9123456780".
            numbers.append(i == 0 ? "" : ";").append(item.getNumber());
        }
        // kept as SecurityNumbersAdapter keeps them after a delete
        sharedPreferenceManager.setSecurityNumbers(numbers.toString());
        // The adapter is notified only after the list and the preferences have been updated, so it
        // redraws from the refilled list.
        numbersAdapter.notifyDataSetChanged();
    }
}
