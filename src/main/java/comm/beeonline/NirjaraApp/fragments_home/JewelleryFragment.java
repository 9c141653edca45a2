/*
 * Collects a jewellery enquiry from a type spinner, two date fields, budget, bullion, quantity and
 * city. A tap on the submit button goes through onClick to sendEnquiry, which copies each input
 * into fields. sendEnquiry then requires only a type and a city through formValid before calling
 * send_data for one Volley GET, whose JSON "message" decides between going back and warning the
 * user. The jwTimeFrom and jwTimeTill fields open the date picker; openTimePicker is a separate
 * 12-hour formatter. The host must be HomeActivity because onCreateView casts to it.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class JewelleryFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "JewelleryFragment ";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These are snapshots taken by sendEnquiry and read by send_data; they change only when the
     * button is pressed.
     */
    private String from_date;
    private String till_date;
    private String jewel_type;

    private String budget;
    private String bullion;
    private String city;
    private String qty;

    /**
     * Read from the arguments bundle built by newInstance and passed unchanged to
     * HomeActivity.updateToolbarTitle.
     */
    private String mParam1;
    private String mParam2;

    private Activity activity;
    /**
     * Captured once in onCreate, so both pickers start from the moment the fragment was created.
     */
    private Calendar calendar;
    private SharedPreferenceManager sharedPreferenceManager;

    private Spinner spJewellery;
    private EditText jwTimeFrom, jwTimeTill, jwBudget, jwBillion, jwQty;
    private EditText jwCity;
    private TextInputLayout qtyWrapper, billionWrapper, budgetWrapper, cityWrapper, fromTimeWrapper, tillTimeWrapper;
    private Button btnJewelEnq;
    /**
     * Every wrapper here is cleared by Helper_Method.removeError before each validation, dropping
     * errors left from an earlier submit.
     */
    private TextInputLayout[] textInputLayouts;

    public JewelleryFragment() {

    }

    public static JewelleryFragment newInstance(String param1, String param2) {
        // Stores both strings as fragment arguments, so they survive re-creation and are read back
        // in onCreate.
        JewelleryFragment fragment = new JewelleryFragment();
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
        // Kept for the dialogs, toasts and Volley callbacks that run after onCreate returns.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
        calendar = Calendar.getInstance(TimeZone.getDefault());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jewellery, container, false);
        // The cast assumes a HomeActivity host; any other host throws ClassCastException.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }

        bindViews(view);

        // Only the two date fields and the button use this fragment as click listener; the other
        // inputs are read only when the enquiry is sent.
        jwTimeFrom.setOnClickListener(this);
        jwTimeTill.setOnClickListener(this);
        btnJewelEnq.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jwTimeFrom:
                openDatePicker(jwTimeFrom);
                break;
            case R.id.jwTimeTill:
                openDatePicker(jwTimeTill);
                break;
            case R.id.btnJewelEnq:
                sendEnquiry();
                break;
        }
    }

    private void sendEnquiry() {


        // The tag written by openDatePicker is the backend date; a field never picked gives an
        // empty string.
        from_date = jwTimeFrom.getTag() == null ? "" : jwTimeFrom.getTag().toString().trim();
        till_date = jwTimeTill.getTag() == null ? "" : jwTimeTill.getTag().toString().trim();
        bullion = jwBillion.getText().toString().trim();
        budget = jwBudget.getText().toString().trim();
        city = jwCity.getText().toString().trim();
        qty = jwQty.getText().toString().trim();

         // The same current time of day is appended to both dates, so a submit at 18:40:00 adds "
         // 18:40:00" to each, even to an empty date.
         Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        from_date += " " + time.format("%k:%M:%S");
        till_date += " " + time.format("%k:%M:%S");

        // The selected item's text, not its position, becomes jwellery_type; it is read before
        // validation, so the spinner must hold at least one item.
        jewel_type = spJewellery.getSelectedItem().toString();

        Helper_Method.removeError(textInputLayouts);
        if (formValid()) {
            send_data();
        } else {
            Helper_Method.toaster(activity, getString(R.string.form_incomplete));
        }
    }

    private void send_data() {
        // Every value is a query parameter on Server_Url.ENQI_JEWELLERY; optional fields left
        // blank go out empty, as in "&budget=", and optString yields an empty string for a missing
        // name or email.
        String api = Server_Url.ENQI_JEWELLERY +
                "?lang=" + sharedPreferenceManager.getUserLang() +
                "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                "&jwellery_type=" + jewel_type +
                "&budget=" + budget +
                "&quantity=" + qty +
                "&bullion=" + bullion +
                "&city=" + city +
                "&from=" + from_date +
                "&to=" + till_date +
                "&member_name=" + sharedPreferenceManager.getUserJsonObject().optString("member_name") +
                "&email_id=" + sharedPreferenceManager.getUserJsonObject().optString("email_id");
        // Converts spaces, including the one before the time suffix, into %20 so the URL stays a
        // single token.
        api = api.replace(" ", "%20");

        // The dialog is hidden again in each handled outcome of both listeners.
        Helper_Method.showDialog(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            // "success" shows a toast and goes back, and "fail" shows the server's
                            // error_msg. Any other value, or a reply without "message", gives the
                            // generic error.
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
                        // Network and HTTP failures are only logged and the dialog hidden, with no
                        // message for the user.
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
     * Only two rules, checked in order with the first failure marked: position 0 of the type
     * spinner fails first, then an empty city. Budget, quantity, bullion and dates pass even when
     * empty.
     */
    private boolean formValid() {
        if (spJewellery.getSelectedItemPosition() == 0) {
            Helper_Method.setSpinnerError(spJewellery, getString(R.string.error_field_required));
        } else if (city.isEmpty()) {
            Helper_Method.setErrorBelow(cityWrapper, getString(R.string.error_field_required));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Writes the tag in year-month-day order for the request and the visible text in
     * day/month/year order.
     */
    public void openDatePicker(final EditText editText) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, android.R.style.Theme_Material_Dialog, new DatePickerDialog.OnDateSetListener() {
            // DatePicker months start at 0, so month + 1 turns March's 2 into 3.
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The tag holds the date in the format sent to the backend
                editText.setTag(String.format(Locale.getDefault(), "%d-%s-%s", year, Helper_Method.leadZero(month + 1), Helper_Method.leadZero(dayOfMonth)));
                // Set the view to display
                editText.setText(String.format(Locale.getDefault(), "%d/%s/%d", dayOfMonth, Helper_Method.leadZero(month + 1), year));
            }
        }, year, month, day);

        // Days before the current instant cannot be picked; today still can.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Starts at the hour and minute from the calendar captured in onCreate, with the dialog in
     * 12-hour mode because of the false argument.
     */
    public void openTimePicker(final EditText editText) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, android.R.style.Theme_Material_Dialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                String timeSet;
                // Maps 24-hour input to 12-hour form: 13 to 23 lose 12 and become PM, 0 becomes 12
                // AM, 12 stays 12 PM, and 1 to 11 stay AM, so 0:07 shows "12:07 AM" and 15:30
                // shows "03:30 PM".
                if (hour > 12) {
                    hour -= 12;
                    timeSet = "PM";
                } else if (hour == 0) {
                    hour += 12;
                    timeSet = "AM";
                } else if (hour == 12) {
                    timeSet = "PM";
                } else {
                    timeSet = "AM";
                }
                String min;
                String hr;
                // Both parts are padded to two digits by hand, so 9 minutes becomes "09" and hour
                // 3 becomes "03".
                if (minute > 9)
                    min = String.valueOf(minute);
                else
                    min = "0" + minute;
                if (hour > 9)
                    hr = String.valueOf(hour);
                else
                    hr = "0" + hour;
                // Only the visible text is set; unlike openDatePicker, no tag is written.
                editText.setText(String.format("%s:%s %s", hr, min, timeSet));
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * Must run before the listeners in onCreateView are attached, since they use the fields
     * assigned here.
     */
    private void bindViews(View view) {
        btnJewelEnq = view.findViewById(R.id.btnJewelEnq);

        qtyWrapper=view.findViewById(R.id.qtyWrapper);
        billionWrapper=view.findViewById(R.id.billionWrapper);
        budgetWrapper=view.findViewById(R.id.budgetWrapper);
        cityWrapper = view.findViewById(R.id.cityWrapper);
        fromTimeWrapper=view.findViewById(R.id.fromTimeWrapper);
        tillTimeWrapper=view.findViewById(R.id.tillTimeWrapper);

        jwQty=view.findViewById(R.id.jwQty);
        jwBillion=view.findViewById(R.id.jwBillion);
        jwBudget=view.findViewById(R.id.jwBudget);
        jwCity=view.findViewById(R.id.jwCity);
        jwTimeFrom=view.findViewById(R.id.jwTimeFrom);
        jwTimeTill=view.findViewById(R.id.jwTimeTill);
        spJewellery=view.findViewById(R.id.spJewellery);
        // Lists all six wrappers so removeError can clear them together, though formValid only
        // ever marks cityWrapper.
        textInputLayouts = new TextInputLayout[]{
                qtyWrapper,billionWrapper,budgetWrapper,cityWrapper,fromTimeWrapper,tillTimeWrapper
        };
    }
}
