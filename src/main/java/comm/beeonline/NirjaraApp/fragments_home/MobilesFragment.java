/*
 * Builds a mobile enquiry form: a brand from a list held in Helper_Variable.mobileList, a model
 * fetched from the server for that brand, optional from and till dates, a city and a contact
 * number. onCreate caches the activity, a calendar and the preference manager. onCreateView binds
 * the views, fills the brand spinner and wires the listeners. Picking a brand resets the model
 * spinner to a placeholder and starts getModels, whose reply replaces the model list. The submit
 * button needs a real model, then sendEnquiry reads the fields, appends the current time to both
 * dates, validates, and calls send_data, which appends the stored member name and email. Both
 * spinners keep an item with id "0" at position 0, which the checks treat as nothing chosen.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.net.Uri;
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
 * onClick dispatches on the view id for the two date fields and the submit button.
 */
public class MobilesFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MobilesFragment ";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private Button btnMobiles;
    private TextInputLayout mobileWrapper, cityWrapper, tillDateWrapper, fromDateWrapper;
    private EditText mblMobile, mblCity, mblDateTill, mblDateFrom;
    private SearchableSpinner spMblBrands, spMblModels;
    private Activity activity;
    private ArrayList<Item_Data> brandList, modelList;
    /**
     * brand_id is set when a brand is selected, model_id when submit is pressed, and the two dates
     * inside sendEnquiry.
     */
    private String brand_id, model_id, from_date, till_date;
    private String mobile, city;
    private ArrayAdapter<Item_Data> brandArray, modelArray;
    private Calendar calendar;
    private TextInputLayout[] textInputLayouts;
    private SharedPreferenceManager sharedPreferenceManager;

    public MobilesFragment() {
        // Required empty public constructor
    }

    public static MobilesFragment newInstance(String param1, String param2) {
        MobilesFragment fragment = new MobilesFragment();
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

        activity = getActivity();
        // This calendar is read once here and never advanced, so every date picker opens on the
        // day the fragment was created.
        calendar = Calendar.getInstance(TimeZone.getDefault());
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mobiles, container, false);

        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }

        bindViews(view);

        // Fresh lists are made on each view creation. modelArray wraps the empty model list until
        // a brand is chosen.
        brandList = new ArrayList<>();
        modelList = new ArrayList<>();
        modelArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, modelList);

        spMblBrands.setTitle(getString(R.string.select_a_brand));
        spMblModels.setTitle(getString(R.string.select_brand_first));
        // This call needs brandList to exist already, because it fills that list.
        setBrands();

        mblDateFrom.setOnClickListener(this);
        mblDateTill.setOnClickListener(this);
        btnMobiles.setOnClickListener(this);

        spMblBrands.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // This runs on every selection, the placeholder included, so choosing position 0
                // leaves only the single placeholder model.
                clearList();
                if (spMblBrands.getSelectedItemPosition() != 0) {
                    final Item_Data data = (Item_Data)
                            spMblBrands.getItemAtPosition(spMblBrands.getSelectedItemPosition());
                    if (data != null) {
                        brand_id = data.getId();
                        // The id "0" belongs to the placeholder, so only a real brand triggers a
                        // model fetch.
                        if (!brand_id.equals("0")) {
                            spMblModels.setTitle(getString(R.string.select_brand_first));
                            // The fetch is asynchronous; until it answers, the model spinner shows
                            // just the placeholder that clearList set.
                            getModels(brand_id);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spMblModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        return view;
    }

    private void setBrands() {
        // When the cached array is null, the brand spinner gets no adapter at all. Each element
        // must hold mobile_brand_id and mobile_brand_name.
        JSONArray brandsArray = Helper_Variable.mobileList;
        if (brandsArray != null) {
            try {
                spMblBrands.setTitle(getString(R.string.select_a_model));
                brandList.clear();
                // The placeholder sits at position 0, so array element i shows at spinner position
                // i + 1. For example, the first brand is at position 1.
                brandList.add(new Item_Data("0", getString(R.string.select_a_brand)));
                for (int i = 0; i < brandsArray.length(); i++) {
                    JSONObject object = brandsArray.getJSONObject(i);
                    brandList.add(new Item_Data(object.getString("mobile_brand_id"), object.getString("mobile_brand_name")));
                }

                brandArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, brandList);
                spMblBrands.setAdapter(brandArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getModels(String brand_id) {
        // brand_id is appended directly after the constant and followed by the language parameter,
        // so the constant must end where the id value belongs.
        String url = Server_Url.GET_MOBILES_MODELS + brand_id + "&lang=" + sharedPreferenceManager.getUserLang();
        final StringRequest request = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "mobiles onResponse: " + response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // On success the model list is rebuilt with its own placeholder at position 0
                    // and set through a new adapter.
                    if (responseObject.getString("message").equalsIgnoreCase("success")) {
                        JSONArray array = responseObject.getJSONArray("result");
                        modelList.clear();
                        modelList.add(new Item_Data("0", getString(R.string.select_a_option)));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            modelList.add(new Item_Data(object.getString("mobile_model_id"), object.getString("mobile_model_name")));
                        }

                        modelArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, modelList);
                        spMblModels.setAdapter(modelArray);

                    } else if (responseObject.getString("error_msg").equalsIgnoreCase("Records not found")) {
                        Helper_Method.toaster(activity, "no data found.");
                    } else {
                        Helper_Method.warnUser(activity, "1 mobile list data", getString(R.string.error_something_wrong), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, "2 mobile list data", getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                // Errors here are only logged; the model spinner keeps its placeholder.
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        Volley.newRequestQueue(activity).add(request);
    }

    /**
     * The list object is kept and refilled, so modelList always contains at least the placeholder
     * after this call.
     */
    public void clearList() {
        modelList.clear();
        modelList.add(new Item_Data("0", getString(R.string.select_brand_first)));
        modelArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, modelList);
        spMblModels.setAdapter(modelArray);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mblDateFrom:
                openDatePicker(mblDateFrom);
                break;

            case R.id.mblDateTill:
                openDatePicker(mblDateTill);
                break;

            case R.id.btnMobiles:
                // Position 0 is the placeholder, so the model is required here, before
                // sendEnquiry. formValid does not check it again.
                if (spMblModels.getSelectedItemPosition() != 0) {
                    final Item_Data data = (Item_Data)
                            spMblModels.getItemAtPosition(spMblModels.getSelectedItemPosition());
                    if (data != null) {
                        // If no item comes back, model_id keeps the value from an earlier
                        // submission.
                        model_id = data.getId();
                    }
                    sendEnquiry();
                } else
                    Helper_Method.setSpinnerError(spMblModels, getString(R.string.error_field_required));
                break;
        }
    }

    private void sendEnquiry() {
        // The tag is set only by the date picker, so a field the user never touched gives an empty
        // date.
        from_date = mblDateFrom.getTag() == null ? "" : mblDateFrom.getTag().toString().trim();
        till_date = mblDateTill.getTag() == null ? "" : mblDateTill.getTag().toString().trim();
        mobile = mblMobile.getText().toString().trim();
        city = mblCity.getText().toString().trim();

        // Both dates get the same current time, so a date range covers whole days only in name.
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();

        // The suffix is a space plus the strftime %k:%M:%S time, where %k pads a single-digit hour
        // with a blank. At 9:05:03 the result is the date, then two spaces, then "9:05:03". With
        // no date picked, only that suffix remains.
        from_date += " " + time.format("%k:%M:%S");
        till_date += " " + time.format("%k:%M:%S");

        Helper_Method.removeError(textInputLayouts);
        // Validation runs after city and mobile are read above, because formValid tests those
        // fields.
        if (formValid()) {
            send_data();
        } else {
            Helper_Method.toaster(activity, getString(R.string.form_incomplete));
        }
    }

    private void send_data() {
        // brand_id, model_id and the two dates go in unencoded. The dates' spaces are handled by
        // the replace below, and their colons stay as they are. optString gives an empty string
        // when the profile lacks a key.
        String url = Server_Url.ENQI_MOBILE + "?lang=" + sharedPreferenceManager.getUserLang() +
                "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                "&mobile_brand=" + brand_id +
                "&mobile_model=" + model_id +
                "&contact_no=" + Uri.encode(mobile) +
                "&city=" + Uri.encode(city) +
                "&from_date=" + from_date +
                "&to_date=" + till_date +
                "&member_name=" + Uri.encode(sharedPreferenceManager.getUserJsonObject().optString("member_name")) +
                "&email_id=" + Uri.encode(sharedPreferenceManager.getUserJsonObject().optString("email_id"));
        // The typed and profile values are encoded; the spaces of the dates become %20 here.
        url = url.replace(" ", "%20");

        // The dialog opened here is closed in every branch of both listeners.
        Helper_Method.showDialog(activity);
        final StringRequest request = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // Only a "success" message shows the thank-you toast and leaves the form;
                    // "fail" shows the server's error_msg.
                    if (responseObject.getString("message").equalsIgnoreCase("success")) {
                        Helper_Method.hideDialog();
                        Helper_Method.toaster(activity, "Enquiry Posted. Thank You!!");
                        activity.onBackPressed();
                    } else if (responseObject.getString("message").equalsIgnoreCase("fail")) {
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "process failed", responseObject.getString("error_msg"), true);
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
                // A network failure only closes the dialog and logs, so the user stays on the
                // filled form without a message.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        // A new request queue is created for every enquiry.
        Volley.newRequestQueue(activity).add(request);
    }

    /**
     * Checks run in order brand, city, mobile present, mobile length, and stop at the first
     * failure. For example, "98765" has 5 characters, is under 10, and gets the invalid-mobile
     * error. Any length of 10 or more passes, and neither date is required.
     */
    private boolean formValid() {
        if (spMblBrands.getSelectedItemPosition() == 0) {
            Helper_Method.setSpinnerError(spMblBrands, getString(R.string.error_field_required));
        } else if (city.isEmpty()) {
            Helper_Method.setErrorBelow(cityWrapper, getString(R.string.error_field_required));
        } else if (mobile.isEmpty()) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_field_required));
        } else if (mobile.length() < 10) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_invalid_mobile));
        } else
            return true;
        return false;
    }

    /**
     * The picker starts on the date held in the calendar from onCreate. It writes its result into
     * the EditText's tag and text, which sendEnquiry later reads back.
     */
    public void openDatePicker(final EditText editText) {
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, android.R.style.Theme_Material_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The month from the picker is zero-based, hence the +1. The tag is "year-MM-day"
                // for the server and the text is "day/MM/year" for display. The text pads only the
                // month, so picking 5 March gives tag "…-03-05" and text "5/03/…".
                editText.setTag(String.format(Locale.getDefault(), "%d-%s-%s", year, Helper_Method.leadZero(month + 1), Helper_Method.leadZero(dayOfMonth)));
                editText.setText(String.format(Locale.getDefault(), "%d/%s/%d", dayOfMonth, Helper_Method.leadZero(month + 1), year));
            }
        }, currentYear, currentMonth, currentDay);

        //-------------restrict date
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        // The minimum date set just before this keeps days before today out of the picker.
        datePickerDialog.show();
    }

    private void bindViews(View view) {
        btnMobiles = view.findViewById(R.id.btnMobiles);
        mobileWrapper = view.findViewById(R.id.mobileWrapper);
        cityWrapper = view.findViewById(R.id.cityWrapper);
        fromDateWrapper = view.findViewById(R.id.fromDateWrapper);
        tillDateWrapper = view.findViewById(R.id.tillDateWrapper);

        mblMobile = view.findViewById(R.id.mblMobile);
        mblCity = view.findViewById(R.id.mblCity);
        mblDateFrom = view.findViewById(R.id.mblDateFrom);
        mblDateTill = view.findViewById(R.id.mblDateTill);
        spMblBrands = view.findViewById(R.id.spMblBrands);
        spMblModels = view.findViewById(R.id.spMblModels);

        // These are the layouts that removeError clears. formValid sets errors only on the city
        // and mobile wrappers; the brand error goes on the spinner itself.
        textInputLayouts = new TextInputLayout[]{mobileWrapper, cityWrapper, fromDateWrapper, tillDateWrapper};
    }

}
