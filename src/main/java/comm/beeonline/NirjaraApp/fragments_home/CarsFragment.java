/*
 * Collects a car enquiry and sends it to the server as a single GET request. onCreate caches the
 * host activity, a SharedPreferenceManager and a Calendar. onCreateView binds the views and fills
 * the brand and city spinners from the shared JSON arrays in Helper_Variable. Tapping a date field
 * opens a picker that writes display text into the field and stores a yyyy-MM-dd value in its tag.
 * The submit button reads the tags and text into fields, validates them with formValid, then
 * builds the query URL in send_data. A "success" reply closes the screen through the activity's
 * back handling.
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

/**
 * Form screen hosted by HomeActivity; it handles its own clicks for the two date fields and the
 * submit button.
 */
public class CarsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "CarsFragment ";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private SearchableSpinner spCarBrands, spCities;
    private TextInputLayout fromDateWrapper, tillDateWrapper, mobileWrapper, cityWrapper;
    private EditText carDateFrom, carDateTill, carMobile, carCity;
    /**
     * Filled at submit time: the dates and mobile in sendEnquiry, the two ids in send_data.
     * brand_id and city_id change only when their spinner is off the placeholder at position 0.
     */
    private String brand_id, city_id, from_date, till_date, mobile, city;
    private Button btnCars;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Index 0 of each list is a placeholder with id "0", followed by the server entries in order.
     * A selected position of 0 therefore means nothing was chosen.
     */
    private ArrayList<Item_Data> brandList, cityList;
    private Activity activity;
    private String mParam1;
    /**
     * Created once in onCreate, so every picker opens on the date and time the fragment was
     * created.
     */
    private Calendar calendar;
    private String mParam2;
    /**
     * Every layout in this array has its error cleared before each validation.
     */
    private TextInputLayout[] textInputLayouts;

    public CarsFragment() {

    }

    /**
     * The two strings travel in the arguments Bundle, so they survive re-creation; onCreate reads
     * them back for the toolbar title.
     */
    public static CarsFragment newInstance(String param1, String param2) {
        CarsFragment fragment = new CarsFragment();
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
        // Cached because later callbacks, such as the Volley listeners and the picker, use it. It
        // is null if the fragment is not yet attached at this point.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
        calendar = Calendar.getInstance(TimeZone.getDefault());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cars, container, false);
        // The cached activity is cast to HomeActivity, so any other host would throw
        // ClassCastException.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }
        bindViews(view);
        // Both lists must exist before setBrands and setCities run, because those methods clear
        // and refill them.
        brandList = new ArrayList<>();
        cityList = new ArrayList<>();
        // If the shared city array is present, setCities replaces this title with the plain
        // string, without title case.
        spCities.setTitle(Helper_Method.toTitleCase(getString(R.string.search_city)));
        spCarBrands.setTitle(getString(R.string.select_a_brand));
        setBrands();
        setCities();

        carDateFrom.setOnClickListener(this);
        carDateTill.setOnClickListener(this);
        btnCars.setOnClickListener(this);

        // Both selection callbacks are empty; the choices are read only at submit, through
        // getSelectedItemPosition.
        spCarBrands.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    private void setBrands() {
        // If the shared array is null, the spinner gets no adapter. For two brands the list holds
        // three items, and position 2 maps to the second brand.
        JSONArray arr = Helper_Variable.carsList;
        if (arr != null) {
            try {
                spCarBrands.setTitle(getString(R.string.select_a_brand));
                brandList.clear();
                brandList.add(new Item_Data("0", getString(R.string.select_a_brand)));
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject object = arr.getJSONObject(i);
                    brandList.add(new Item_Data(object.getString("car_brand_id"), object.getString("car_brand_name")));
                }
                // ArrayAdapter renders each Item_Data through its toString().
                spCarBrands.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, brandList));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setCities() {
        JSONArray arr = Helper_Variable.cityList;
        if (arr != null) {
            try {
                spCities.setTitle(getString(R.string.search_city));
                cityList.clear();
                cityList.add(new Item_Data("0", getString(R.string.search_city)));
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject object = arr.getJSONObject(i);
                    cityList.add(new Item_Data(object.getString("city_id"), object.getString("city_name")));
                }
                spCities.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, cityList));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the ids of the three views registered in onCreateView; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.carDateFrom:
                openDatePicker(carDateFrom);
                break;

            case R.id.carDateTill:
                openDatePicker(carDateTill);
                break;

            case R.id.btnCars:
                sendEnquiry();
                break;
        }
    }

    private void sendEnquiry() {
        // the tag holds the picked date as yyyy-MM-dd; it is unset until a date is picked
        from_date = carDateFrom.getTag() == null ? "" : carDateFrom.getTag().toString().trim();
        till_date = carDateTill.getTag() == null ? "" : carDateTill.getTag().toString().trim();
        // Trimmed, so a mobile number of only spaces counts as empty.
        mobile = carMobile.getText().toString().trim();
        city = carCity.getText().toString().trim();

        // Both dates get the time of submission, not the time of picking. With %k the hour is
        // space-padded, so at 9:05:07 the value becomes "2025-03-05  9:05:07".
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        // An empty date stays empty, so formValid can flag it.
        if (!from_date.isEmpty())
            from_date += " " + time.format("%k:%M:%S");
        if (!till_date.isEmpty())
            till_date += " " + time.format("%k:%M:%S");

        // Old errors are cleared first, so only the field that fails this time is marked.
        Helper_Method.removeError(textInputLayouts);
        if (formValid())
            send_data();
        else
            Helper_Method.toaster(activity, getString(R.string.form_incomplete));
    }

    private void send_data() {
        // Runs only after formValid, so both positions are non-zero here and both ids get set.
        if (spCarBrands.getSelectedItemPosition() != 0) {
            Item_Data itemData = (Item_Data) spCarBrands.getItemAtPosition(spCarBrands.getSelectedItemPosition());
            if (itemData != null)
                brand_id = itemData.getId();
        }
        if (spCities.getSelectedItemPosition() != 0) {
            Item_Data itemData = (Item_Data) spCities.getItemAtPosition(spCities.getSelectedItemPosition());
            if (itemData != null)
                city_id = itemData.getId();
        }
        // The values are joined into the query as they are; the replace below only turns every
        // space into %20, including the space inside the padded hour.
        String url = Server_Url.ENQI_CAR + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&member_name=" + sharedPreferenceManager.getUserJsonObject().optString("member_name")
                + "&email_id=" + sharedPreferenceManager.getUserJsonObject().optString("email_id")
                + "&car_brand=" + brand_id
                + "&contact_no=" + mobile
                + "&city=" + city_id
                + "&from_date=" + from_date
                + "&to_date=" + till_date;
        url = url.replace(" ", "%20");
        // The progress dialog is hidden again in every response branch and in the error listener.
        Helper_Method.showDialog(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A "fail" reply shows the server's error_msg. Any other message, or a body
                    // that is not valid JSON, shows the generic error.
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        Helper_Method.hideDialog();
                        Helper_Method.toaster(activity, "Enquiry Posted. Thank You!!");
                        // Leaves the form once the enquiry is accepted.
                        activity.onBackPressed();
                    } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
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
                // On a network error the dialog is hidden and the error is only logged; the user
                // sees no message.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }
        };
        // A new request queue is created for each submission.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, marking only that field.
     * For example, a mobile of "98765" (5 characters) passes the empty check and then gets the
     * invalid-mobile error. It returns true only when every check passes.
     */
    private boolean formValid() {
        if (spCarBrands.getSelectedItemPosition() == 0) {
            Helper_Method.setSpinnerError(spCarBrands, getString(R.string.error_field_required));
        } else if (spCities.getSelectedItemPosition() == 0) {
            Helper_Method.setSpinnerError(spCities, getString(R.string.error_field_required));
        } else if (from_date.isEmpty()) {
            Helper_Method.setErrorBelow(fromDateWrapper, getString(R.string.error_field_required));
        } else if (till_date.isEmpty()) {
            Helper_Method.setErrorBelow(tillDateWrapper, getString(R.string.error_field_required));
        } else if (mobile.isEmpty()) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_field_required));
        } else if (mobile.length() < 10) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_invalid_mobile));
        } else return true;
        return false;
    }

    /**
     * Public because it is called with either date field. Each call builds a new dialog whose
     * listener writes into the given field.
     */
    public void openDatePicker(final EditText editText) {
        int mYear, mMonth, mDay;
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, android.R.style.Theme_Material_Dialog,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months start at 0, so 1 is added; the text pads only the
                        // month, for example "5/03/2025" is shown and "2025-03-05" is stored as
                        // the tag.
                        editText.setText(String.format(Locale.getDefault(), "%d/%s/%d", dayOfMonth, Helper_Method.leadZero(month + 1), year));
                        editText.setTag(String.format(Locale.getDefault(), "%d-%s-%s", year, Helper_Method.leadZero(month + 1), Helper_Method.leadZero(dayOfMonth)));
                    }
                }, mYear, mMonth, mDay);
        // Days before the current moment are greyed out, so neither date can be in the past.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void bindViews(View view) {
        fromDateWrapper = view.findViewById(R.id.fromDateWrapper);
        tillDateWrapper = view.findViewById(R.id.tillDateWrapper);
        mobileWrapper = view.findViewById(R.id.mobileWrapper);
        cityWrapper = view.findViewById(R.id.cityWrapper);
        carDateFrom = view.findViewById(R.id.carDateFrom);
        carDateTill = view.findViewById(R.id.carDateTill);
        spCarBrands = view.findViewById(R.id.spCarBrands);
        carMobile = view.findViewById(R.id.carMobile);
        spCities = view.findViewById(R.id.spCities);
        carCity = view.findViewById(R.id.carCity);
        btnCars = view.findViewById(R.id.btnCars);
        // The array is built here so sendEnquiry can clear the errors of all four layouts at once.
        textInputLayouts = new TextInputLayout[]{mobileWrapper, cityWrapper,
                fromDateWrapper, tillDateWrapper};
    }
}
