/*
 * Lets a member request an iPad model for a date range through a form. The model spinner is filled
 * from the shared Helper_Variable.ipadsList array, and the two date fields are set through a date
 * picker. A tap on the submit button runs onClick and then sendEnquiry, which copies the inputs
 * into fields and checks them with formValid. If they pass, sendEnquiry calls send_data, which
 * issues one Volley GET, and the "message" value in the JSON reply decides whether the fragment
 * goes back or warns the user. The host must be HomeActivity, because onCreateView casts to it.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpadPhoneFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "IpadPhoneFragment ";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * These five strings are snapshots for one request: onClick sets model_id and sendEnquiry sets
     * the rest just before send_data reads them, so they hold the last submitted values, not live
     * form state.
     */
    private String from_date;
    private String till_date;
    private String city;
    private String mobile;
    private String model_id;
    /**
     * Read from the arguments bundle built by newInstance and passed unchanged to
     * HomeActivity.updateToolbarTitle.
     */
    private String mParam1;
    private String mParam2;
    private Activity activity;
    /**
     * Captured once in onCreate, so the date picker opens on the day the fragment was created, not
     * the day the dialog is shown.
     */
    private Calendar calendar;
    private SharedPreferenceManager sharedPreferenceManager;
    private EditText ipDateFrom;
    private EditText ipDateTill;
    private EditText ipMobile, ipCity;
    private TextInputLayout mobileWrapper, cityWrapper, fromDateWrapper, tillDateWrapper;
    private SearchableSpinner spIpModels;
    /**
     * Helper_Method.removeError clears every wrapper in this array before each validation, so
     * error text left by an earlier submit disappears.
     */
    private TextInputLayout[] textInputLayouts;
    private Button btnIpad;
    /**
     * setModels puts a placeholder at index 0 of this backing list, and both onClick and formValid
     * treat position 0 as no choice made.
     */
    private ArrayAdapter<Item_Data> modelArray;
    private ArrayList<Item_Data> modelList;

    public IpadPhoneFragment() {

    }

    /**
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment IpadPhoneFragment.
     */
    public static IpadPhoneFragment newInstance(String param1, String param2) {
        // Stores both strings as fragment arguments, so they survive re-creation of the fragment
        // and are read back in onCreate.
        IpadPhoneFragment fragment = new IpadPhoneFragment();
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
        // The activity and the preference manager are kept because dialogs, toasts and the Volley
        // callbacks use them long after onCreate returns.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
        calendar = Calendar.getInstance(TimeZone.getDefault());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ipad_phone, container, false);
        // The cast assumes the host is HomeActivity; any other host throws ClassCastException
        // here.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }

        bindViews(view);

        // An empty list and adapter are created first; setModels refills this same list but
        // attaches a fresh adapter only when the shared iPad array is non-null, otherwise the
        // spinner is left without an adapter.
        modelList = new ArrayList<>();
        modelArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, modelList);
        spIpModels.setTitle(getString(R.string.select_a_model));
        setModels();

        ipDateFrom.setOnClickListener(this);
        ipDateTill.setOnClickListener(this);
        btnIpad.setOnClickListener(this);
        spIpModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return view;
    }

    /**
     * Each array element must have the string keys "ipad_id" and "ipad_model"; a two-element array
     * yields three entries: the placeholder with id "0", then both models in array order.
     */
    private void setModels() {
        JSONArray jsonArray = Helper_Variable.ipadsList;
        if (jsonArray != null) {
            try {
                spIpModels.setTitle(getString(R.string.select_a_model));
                modelList.clear();
                modelList.add(new Item_Data("0", getString(R.string.select_a_brand)));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    modelList.add(new Item_Data(jsonObject.getString("ipad_id"), jsonObject.getString("ipad_model")));
                }
                modelArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, modelList);
                spIpModels.setAdapter(modelArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ipDateFrom:
                openDatePicker(ipDateFrom);
                break;
            case R.id.ipDateTill:
                openDatePicker(ipDateTill);
                break;
            case R.id.btnIpad:
                // Position 0 is the placeholder, so a submit without a real choice marks the
                // spinner and does not reach sendEnquiry.
                if (spIpModels.getSelectedItemPosition() != 0) {
                    // The chosen item's id becomes the ipad_id query value; if the lookup returns
                    // null, model_id keeps whatever an earlier submit stored.
                    Item_Data data = (Item_Data) spIpModels.getItemAtPosition(spIpModels.getSelectedItemPosition());
                    if (data != null) {
                        model_id = data.getId();
                    }
                    sendEnquiry();
                } else {
                    Helper_Method.setSpinnerError(spIpModels, getString(R.string.error_field_required));
                }
                break;
        }
    }

    private void sendEnquiry() {
        // The backend date comes from the tag set in openDatePicker, not from the displayed text;
        // a field that was never picked yields an empty string.
        from_date = ipDateFrom.getTag() == null ? "" : ipDateFrom.getTag().toString().trim();
        till_date = ipDateTill.getTag() == null ? "" : ipDateTill.getTag().toString().trim();
        city = ipCity.getText().toString().trim();
        mobile = ipMobile.getText().toString().trim();

        // Both dates get the same current time of day appended, so a submit at 14:05:09 turns a
        // picked day into that day followed by " 14:05:09", and an unpicked field becomes only the
        // space and the time.
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        from_date += " " + time.format("%k:%M:%S");
        till_date += " " + time.format("%k:%M:%S");

        // Errors are cleared first so that only the single check which formValid reports as
        // failing is marked.
        Helper_Method.removeError(textInputLayouts);
        if (formValid()) {
            send_data();
        } else {
            Helper_Method.toaster(activity, getString(R.string.form_incomplete));
        }
    }

    private void send_data() {
        // Every value travels as a query parameter on Server_Url.ENQI_IPAD; language, member id,
        // name and email are read from SharedPreferenceManager at send time, and optString gives
        // an empty string when a key is absent from the stored user object.
        String api = Server_Url.ENQI_IPAD +
                "?lang=" + sharedPreferenceManager.getUserLang() +
                "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                "&ipad_id=" + model_id +
                "&contact_no=" + mobile +
                "&city=" + city +
                "&from=" + from_date +
                "&to=" + till_date +
                "&member_name=" + sharedPreferenceManager.getUserJsonObject().optString("member_name") +
                "&email_id=" + sharedPreferenceManager.getUserJsonObject().optString("email_id");
        // Turns spaces, such as the one before the time suffix and those in multi-word city names,
        // into %20 so the URL stays a single token.
        api = api.replace(" ", "%20");

        // The progress dialog shown here is hidden again in each handled outcome of both
        // listeners, including a parse failure.
        Helper_Method.showDialog(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            // "success" shows a thank-you toast and goes back, and "fail" shows
                            // the server's error_msg. Any other value, or a body with no "message"
                            // key (which throws into the catch), shows the generic error.
                            if (jsonRootObject.getString("message").equalsIgnoreCase("success")) {
                                Helper_Method.hideDialog();
                                Helper_Method.toaster(activity, "Enquiry Posted. Thank You!!");
                                activity.onBackPressed();
                            } else if (jsonRootObject.getString("message").equalsIgnoreCase("fail")) {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(activity, "process failed", jsonRootObject.getString("error_msg"), true);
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures are only logged and the dialog hidden; no
                        // message is shown to the user.
                        Log.e(TAG, "onErrorResponse: ", error);
                        Helper_Method.hideDialog();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, marking only that field: model
     * chosen, city present, mobile present, then mobile at least 10 characters, so a 9-character
     * number fails and a 10-character one passes; dates are not checked.
     */
    private boolean formValid() {
        if (spIpModels.getSelectedItemPosition() == 0) {
            Helper_Method.setSpinnerError(spIpModels, getString(R.string.error_field_required));
        } else if (city.isEmpty()) {
            Helper_Method.setErrorBelow(cityWrapper, getString(R.string.error_field_required));
        } else if (mobile.isEmpty()) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_field_required));
        } else if (mobile.length() < 10) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_invalid_mobile));
        } else {
            return true;
        }
        return false;
    }

    /**
     * The listener writes two forms of the picked day: the tag in year-month-day order for the
     * request and the visible text in day/month/year order.
     */
    public void openDatePicker(final EditText editText) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, android.R.style.Theme_Material_Dialog, new DatePickerDialog.OnDateSetListener() {
            // DatePicker counts months from 0, so month + 1 turns March's 2 into 3 for both the
            // tag and the text.
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The tag holds the date in the format sent to the backend
                editText.setTag(String.format(Locale.getDefault(), "%d-%s-%s", year, Helper_Method.leadZero(month + 1), Helper_Method.leadZero(dayOfMonth)));
                // Set the view to display
                editText.setText(String.format(Locale.getDefault(), "%d/%s/%d", dayOfMonth, Helper_Method.leadZero(month + 1), year));
            }
        }, year, month, day);

        // The minimum is the current instant, so today stays selectable but earlier days do not.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Must run before setModels and before any listener is attached, since those use the view
     * fields assigned here.
     */
    private void bindViews(View view) {
        btnIpad = view.findViewById(R.id.btnIpad);

        cityWrapper = view.findViewById(R.id.cityWrapper);
        mobileWrapper = view.findViewById(R.id.mobileWrapper);
        fromDateWrapper = view.findViewById(R.id.fromDateWrapper);
        tillDateWrapper = view.findViewById(R.id.tillDateWrapper);

        ipDateFrom = view.findViewById(R.id.ipDateFrom);
        ipDateTill = view.findViewById(R.id.ipDateTill);
        spIpModels = view.findViewById(R.id.spIpModels);
        ipMobile = view.findViewById(R.id.ipMobile);
        ipCity = view.findViewById(R.id.ipCity);
        // The two date wrappers are listed only so they get cleared; formValid never sets an error
        // on them.
        textInputLayouts = new TextInputLayout[]{
                mobileWrapper, cityWrapper, fromDateWrapper, tillDateWrapper
        };
    }

}
