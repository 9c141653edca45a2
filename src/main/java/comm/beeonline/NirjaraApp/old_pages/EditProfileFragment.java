/*
 * Shows the signed-in member's stored profile in an editable form, lets the member change it and
 * sends the changes to the server. onCreateView binds the views and builds the list adapters, then
 * calls setProfileData, which copies the JSON held by SharedPreferenceManager into the text
 * fields, radio buttons and spinners. The group radio buttons set rbSel, and setSampradayList uses
 * it to fill the sub-group spinner from Helper_Variable.sampradayData; choosing a state clears the
 * city list and getCities fetches new cities. The Done button runs getPageData, which reads and
 * checks the fields; make_data then builds a GET URL with every value, and sendData submits it,
 * stores the returned user object and leaves the screen on success.
 */
package comm.beeonline.NirjaraApp.old_pages;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;
import comm.beeonline.NirjaraApp.getset_classes.Sampraday_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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
 * Serves as the single focus and click listener for its own views; onFocusChange and onClick
 * switch on the view id to tell the sources apart.
 */
public class EditProfileFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Log tag used by both Volley error listeners.
     */
    private static final String TAG = "EditProfileFragment ";
    /**
     * Bundle keys written by newInstance and read back in onCreate; the two values are passed on
     * as the toolbar title arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RadioGroup rbgType;
    /**
     * Raw sub-group, city and state names from the stored profile. They are kept so each spinner
     * can be preselected by display text once its list is filled, which for cities happens later,
     * in an asynchronous response.
     */
    private String jsonState,jsonCity,jsonSubGroup;
    private RadioButton rbSampraday0, rbSampraday1, rbSampraday2, rbSampraday3, rbSampraday4;
    private RadioButton rbMale, rbFemale;
    private ImageView circleProfile;
    private EditText epEmail, epSlogan, epMobile, epFullname, epFather, epHusbWife, epKid1, epKid2, epKid3, epAcct, epIfsc, epBankName, epWork, epBirth;
    private TextInputLayout emailWrapper, sloganWrapper, mobileWrapper, fullNameWrapper,
            fatherWrapper, husbWifeWrapper, kid1Wrapper, kid2Wrapper, kid3Wrapper, birthWrapper,
            acctWrapper, ifscWrapper, bankNameWrapper, workWrapper;
    /**
     * Searchable spinners whose titles are changed as the user moves through group, state and
     * city.
     */
    private SearchableSpinner spSampraday, spCity,spState;
    private Spinner spReligion,spCountry;
    /**
     * Every TextInputLayout wrapper, built at the end of bindViews, so getPageData can clear all
     * old error messages in one call before it validates.
     */
    private TextInputLayout[] textInputLayouts;
    /**
     * Backing list of the sub-group spinner; setSampradayList rebuilds it with a placeholder whose
     * id is 0 in first place.
     */
    private ArrayList<Sampraday_Data> sampradayList;
    /**
     * Backing lists of the state and city spinners; the city list always starts with a placeholder
     * whose id is 0.
     */
    private ArrayList<Item_Data> stateList, cityList;
    private Activity activity;
    /**
     * Adapters for the three lists; each is replaced by a new instance whenever its list is
     * rebuilt.
     */
    private ArrayAdapter<Sampraday_Data> sampradayArray;
    private ArrayAdapter<Item_Data> stateArray;
    private ArrayAdapter<Item_Data> cityArray;
    /**
     * rbSel is the 0-based index of the chosen group radio button and also the index into
     * Helper_Variable.sampradayData; it is 0 until something sets it. slYear, slMonthOfYear
     * (0-based, as in Calendar) and slDayOfMonth start as today's date and are replaced by a
     * picked date.
     */
    private int rbSel,slDayOfMonth, slYear, slMonthOfYear;
    /**
     * Trimmed field text captured by getPageData and then read by formValid and make_data.
     */
    private String mParam1,mParam2, slogan, fullname, fathername, husbwifename, kid1, kid2, kid3, birth, acct, ifsc, bankname, mobile, email, work;
    /**
     * Ids of the items chosen in the sub-group, state and city spinners, set by the item-selected
     * listeners; make_data sends these ids, not the names kept in jsonSubGroup, jsonState and
     * jsonCity, so they hold null until the matching spinner reports a selection.
     */
    private String adapSubGroupId,adapStateId,adapCityId,adapReligion;
    private SharedPreferenceManager sharedPreferenceManager;
    private Button btnDone;
    private TextView txtSlogan,prflName;
    /**
     * Set to today in onCreate and replaced each time showDatePicker runs.
     */
    private Calendar calendar;


    public EditProfileFragment() {
        // Required empty public constructor
    }
    /**
     * Arguments placed in the bundle are kept when the system re-creates the fragment; onCreate
     * reads them back.
     */
    public static EditProfileFragment newInstance(String param1, String param2) {
        EditProfileFragment fragment = new EditProfileFragment();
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
        // The host activity is cached once here; the network callbacks and adapters use this
        // reference.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
        // Captures today's date as the starting date of the picker for an empty birth field; the
        // set call writes the same values back, so calendar still holds today.
        calendar = Calendar.getInstance(TimeZone.getDefault());
        slDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        slMonthOfYear = calendar.get(Calendar.MONTH);
        slYear = calendar.get(Calendar.YEAR);
        calendar.set(slYear, slMonthOfYear, slDayOfMonth);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as a fragment view must be; the fragment manager adds it to
        // the container.
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // The cast requires the host to be HomeActivity; any other host throws ClassCastException
        // here.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }
        // Must run before any view field is used below.
        bindViews(view);
        // The lists and adapters must exist before setProfileData runs, because it calls
        // setSampradayList, which clears and fills sampradayList.
        sampradayList = new ArrayList<>();
        stateList = new ArrayList<>();
        cityList = new ArrayList<>();
        sampradayArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, sampradayList);
        stateArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, stateList);
        cityArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, cityList);
        // With TYPE_NULL the field takes no typed text; the date comes only from the picker opened
        // by the focus and click listeners.
        epBirth.setInputType(InputType.TYPE_NULL);
        // Starting titles of the search dialogs; the city title is replaced when a state is chosen
        // and the sub-group title when a group list is built.
        spState.setTitle(getString(R.string.select_state));
        spCity.setTitle(getString(R.string.select_state_first));
        spSampraday.setTitle(getString(R.string.select_type_first));
        // A JSON or date parse failure is only logged, and every field after the failing step
        // stays as the layout left it.
        try {
            setProfileData(sharedPreferenceManager.getUserJsonObject());
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        // Listeners are attached after the profile is loaded; setChecked in setProfileData does
        // not go through onClick, which is why setProfileData calls setSampradayList itself.
        setListeners();
        return view;
    }
    /**
     * Fills the form from the stored user JSON. Text views are overwritten only when their key
     * holds a real value, so layout text remains otherwise. Order matters: jsonSubGroup, jsonCity
     * and jsonState are assigned before setSampradayList and the state spinner read them.
     */
    private void setProfileData(JSONObject jsonObject) throws JSONException, ParseException {
        // A loading dialog is shown for the fill and hidden at the end of this method.
        Helper_Method.showDialog(activity);
        // The image is decoded to a square whose side is the geometric mean of the display sides:
        // a 1080 by 1920 display gives sqrt(2073600) = 1440, so the image is scaled to fit inside
        // 1440 by 1440.
        Point size = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
        int requiredSize = (int) Math.ceil(Math.sqrt(size.x * size.y));
        String url = jsonObject.optString("profile_image");
        if(url!=null && !url.isEmpty()){
            // Picasso shows the placeholder while loading; on failure the same fallback icon is
            // set again, and on success the view is made visible.
            Picasso.with(activity.getApplicationContext()).load(url).resize(requiredSize, requiredSize).centerInside().error(R.drawable.icons8_streaming_32).placeholder(R.drawable.icons8_streaming_32).into(circleProfile, new Callback() {
                @Override
                public void onSuccess() {
                    circleProfile.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    circleProfile.setImageResource(R.drawable.icons8_streaming_32);
                }
            });
        }
        // The slogan and the name each fill a heading view and an editable field.
        setJsonText(jsonObject,"slogan",txtSlogan);
        setJsonText(jsonObject,"slogan",epSlogan);
        setJsonText(jsonObject,"member_name",prflName);
        setJsonText(jsonObject,"member_name",epFullname);
        setJsonText(jsonObject,"fathers_name",epFather);
        setJsonText(jsonObject,"wife_name",epHusbWife);
        setJsonText(jsonObject,"account_number",epAcct);
        setJsonText(jsonObject,"bank_name",epBankName);
        setJsonText(jsonObject,"kids1_name",epKid1);
        setJsonText(jsonObject,"kids2_name",epKid2);
        setJsonText(jsonObject,"kids3_name",epKid3);
        setJsonText(jsonObject,"contact",epMobile);
        setJsonText(jsonObject,"email_id",epEmail);
        setJsonText(jsonObject,"ifsc",epIfsc);
        setJsonText(jsonObject,"work",epWork);

        // optString gives an empty string for a missing key and the text null for a JSON null,
        // which is why the checks below compare against both.
        jsonSubGroup = jsonObject.optString("sub_group_name");
        jsonCity = jsonObject.optString("member_city");
        jsonState = jsonObject.optString("state");
        // The stored dob must use dashes in day-month-year order; the dashes become slashes to
        // match dd/MM/yyyy. For example 05-03-1990 becomes 05/03/1990, which parses to day 5,
        // month 2 (0-based) and year 1990. Text that does not parse throws ParseException out to
        // onCreateView.
        String dateString = jsonObject.optString("dob");
        if(!dateString.isEmpty() && !dateString.equalsIgnoreCase("null")){
            dateString = dateString.replace("-","/");
            epBirth.setText(dateString);
            Calendar cal = Calendar.getInstance();
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            cal.setTime(dateFormat.parse(dateString));
            // These values feed the picker's starting date for a filled field and the dob that
            // make_data sends.
            dayFromDob = cal.get(Calendar.DAY_OF_MONTH);
            monFromDob = cal.get(Calendar.MONTH);
            yearFromDob = cal.get(Calendar.YEAR);
        }
        // Matched without regard to case; any other value leaves both gender buttons unchecked.
        String gend = jsonObject.optString("gender");
        if(!gend.isEmpty() && !gend.equalsIgnoreCase("null")){
            if(gend.equalsIgnoreCase("male")){
                rbMale.setChecked(true);
            } else if(gend.equalsIgnoreCase("female")){
                rbFemale.setChecked(true);
            }
        }
        // jain selects position 1 and any other non-empty value selects position 2; without a
        // value the spinner stays at position 0, which make_data sends as an empty religion.
        String reli = jsonObject.optString("religion");
        if(!reli.isEmpty() && !reli.equalsIgnoreCase("null")){
            if(reli.equalsIgnoreCase("jain")){
                spReligion.setSelection(1,true);
            } else {
                spReligion.setSelection(2,true);
            }
        }
        // main_group_id 1 to 5 maps to rbSel 0 to 4 and the matching radio button, and make_data
        // reverses this mapping. Any other non-empty id keeps rbSel as it was, yet
        // setSampradayList still runs with that index.
        String grId = jsonObject.optString("main_group_id");
        if(!grId.isEmpty() && !grId.equalsIgnoreCase("null")){
            switch (grId){
                case "1":
                    rbSel = 0;
                    rbSampraday0.setChecked(true);
                    break;
                case "2":
                    rbSel = 1;
                    rbSampraday1.setChecked(true);
                    break;
                case "3":
                    rbSel = 2;
                    rbSampraday2.setChecked(true);
                    break;
                case "4":
                    rbSel = 3;
                    rbSampraday3.setChecked(true);
                    break;
                case "5":
                    rbSel = 4;
                    rbSampraday4.setChecked(true);
                    break;
            }
            setSampradayList();
        }

        // Only country_id 99 changes the country spinner, selecting position 0; make_data sends
        // country=99 every time.
        String con = jsonObject.optString("country_id");
        if(!con.isEmpty() && !con.equalsIgnoreCase("null")){
            if(con.equalsIgnoreCase("99")){
                spCountry.setSelection(0,true);
            }
        }
        // The state adapter is shared through Helper_Variable.stateArrayItem; when nothing has
        // been stored there, this method neither sets a state adapter nor preselects a state.
        if(Helper_Variable.stateArrayItem != null){
            stateArray = Helper_Variable.stateArrayItem;
            spState.setAdapter(stateArray);
            if (!jsonState.isEmpty() && !jsonState.equalsIgnoreCase("null") && jsonState!=null) {
                // getIndex matches the stored state name against the displayed texts and falls
                // back to position 0.
                spState.setSelection(getIndex(spState, jsonState));
            }
        }
        Helper_Method.hideDialog();
    }
    /**
     * The birth field gets both a focus and a click listener: focus opens the picker on the first
     * touch, and a click opens it again while the field already has focus.
     */
    private void setListeners() {
        epBirth.setOnFocusChangeListener(this);
        rbSampraday0.setOnClickListener(this);
        rbSampraday1.setOnClickListener(this);
        rbSampraday2.setOnClickListener(this);
        rbSampraday3.setOnClickListener(this);
        rbSampraday4.setOnClickListener(this);
        epBirth.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        // Keeps the id of the chosen sub-group item in adapSubGroupId for make_data.
        spSampraday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Sampraday_Data item = (Sampraday_Data) spSampraday.getItemAtPosition(i);
                if (item != null) {
                    adapSubGroupId = item.getGroup_id();
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Every state selection, the placeholder included, first resets the city spinner to its
        // placeholder; cities are fetched only when the chosen item's id is not the text 0.
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearCityList();
                Item_Data item = (Item_Data) spState.getItemAtPosition(i);
                if(item!=null){
                    adapStateId = item.getId();
                    if(!adapStateId.equals("0")){
                        spCity.setTitle(getString(R.string.select_city));
                        getCities(adapStateId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        if(cityList != null){
            spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // A selection whose text equals the placeholder label is skipped, so
                    // adapCityId keeps its earlier value.
                    if (!spCity.getItemAtPosition(i).toString().equalsIgnoreCase(getString(R.string.select_a_option))) {
                        Item_Data item = (Item_Data) spCity.getItemAtPosition(i);
                        if(item!=null){
                            adapCityId = item.getId();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.epBirth:
                if (hasFocus) {
                    showDatePicker();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbSampraday0:
                rbSampraday1.setChecked(false);
                rbSampraday2.setChecked(false);
                rbSampraday3.setChecked(false);
                rbSampraday4.setChecked(false);
                rbSel = 0;
                setSampradayList();
                break;
            case R.id.rbSampraday1:
                rbSampraday0.setChecked(false);
                rbSampraday2.setChecked(false);
                rbSampraday3.setChecked(false);
                rbSampraday4.setChecked(false);
                rbSel = 1;
                setSampradayList();
                break;
            case R.id.rbSampraday2:
                rbSampraday0.setChecked(false);
                rbSampraday1.setChecked(false);
                rbSampraday3.setChecked(false);
                rbSampraday4.setChecked(false);
                rbSel = 2;
                setSampradayList();
                break;
            case R.id.rbSampraday3:
                rbSampraday0.setChecked(false);
                rbSampraday1.setChecked(false);
                rbSampraday2.setChecked(false);
                rbSampraday4.setChecked(false);
                rbSel = 3;
                setSampradayList();
                break;
            case R.id.rbSampraday4:
                rbSampraday0.setChecked(false);
                rbSampraday1.setChecked(false);
                rbSampraday2.setChecked(false);
                rbSampraday3.setChecked(false);
                rbSel = 4;
                setSampradayList();
                break;
            // Reads and validates the form, and submits only when validation passes.
            case R.id.btnDone:
                getPageData();
                break;
            case R.id.epBirth:
                showDatePicker();
                break;
        }
    }
    /**
     * The date the birth field shows: filled by setProfileData from the stored dob and by the
     * picker. They stay 0 while the field is empty.
     */
    private int dayFromDob, monFromDob, yearFromDob;
    /**
     * Opens a spinner-style date picker limited to dates at least one year before today; a picked
     * date is written to the birth field and to the fields that make_data sends.
     */
    public void showDatePicker() {
        // Replaces the calendar from onCreate; moving it back one year makes maxDate today's day
        // and month in the previous year.
        calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.add(Calendar.YEAR, -1);
        int yearRng = calendar.get(Calendar.YEAR);
        int monthRng = calendar.get(Calendar.MONTH);
        int dayRng = calendar.get(Calendar.DAY_OF_MONTH);

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(activity)
                .spinnerTheme(R.style.DatePickerSpinner)
                .maxDate(yearRng, monthRng, dayRng)
                .callback(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picked date updates both the starting date used for an empty field and the
                // dob values, so the shown text, the next picker start and the submitted dob
                // agree.
                slYear = year;
                slDayOfMonth = dayOfMonth;
                slMonthOfYear = monthOfYear;
                yearFromDob = year;
                monFromDob = monthOfYear;
                dayFromDob = dayOfMonth;
                // The 0-based month is raised by one before Helper_Method.leadZero formats it, and
                // the day and year are printed with %d as they are; for example monthOfYear 2
                // hands 3 to leadZero.
                epBirth.setText(String.format(Locale.getDefault(),"%d/%s/%d", slDayOfMonth, Helper_Method.leadZero(slMonthOfYear + 1), slYear));
            }
        });
        // An empty field opens on the slYear, slMonthOfYear and slDayOfMonth values. Any text in
        // the field opens on the date it shows.
        if(epBirth.getText().toString().isEmpty()){
            builder.defaultDate(slYear, slMonthOfYear, slDayOfMonth);
        } else {
            builder.defaultDate(yearFromDob, monFromDob, dayFromDob);
        }
        builder.build().show();

    }

    /**
     * Rebuilds the sub-group list for the group at index rbSel of Helper_Variable.sampradayData: a
     * placeholder with id 0 first, then each entry's sub_group_id with its sub_group_name
     * lower-cased and passed to toTitleCase. Nothing happens while that shared array is null.
     */
    public void setSampradayList() {
        JSONArray listData = Helper_Variable.sampradayData;
        if(listData != null) {
            try {
                spSampraday.setTitle(getString(R.string.select_sampraday));
                // An index outside the array throws JSONException before the list is cleared, so
                // the old list stays shown and the error is only logged.
                JSONObject jsonObject = listData.getJSONObject(rbSel);
                JSONArray array = jsonObject.getJSONArray("sub_group_data");
                sampradayList.clear();
                sampradayList.add(new Sampraday_Data("0", getString(R.string.select_a_option)));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    sampradayList.add(new Sampraday_Data(object.getString("sub_group_id"), Helper_Method.toTitleCase(object.getString("sub_group_name").toLowerCase())));

                }
                // A new adapter replaces the one made in onCreateView, so the spinner shows the
                // rebuilt list.
                sampradayArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, sampradayList);
                spSampraday.setAdapter(sampradayArray);
                // The stored sub-group name is matched by display text ignoring case, and it is
                // retried each time a group button is clicked; with no match the spinner lands on
                // the placeholder at position 0.
                if (!jsonSubGroup.isEmpty() && !jsonSubGroup.equalsIgnoreCase("null") && jsonSubGroup!=null) {
                    spSampraday.setSelection(getIndex(spSampraday, jsonSubGroup));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fetches the cities of one state with a GET to Server_Url.GET_CITIES, appending the state id
     * as given and the user's language. A body whose message is success must carry a result array
     * of city_id and city_name objects; the list is rebuilt behind a placeholder and the stored
     * city name is selected by text.
     */
    private void getCities(String stateId) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Server_Url.GET_CITIES + stateId + "&lang=" + sharedPreferenceManager.getUserLang(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("message").equalsIgnoreCase("success")) {
                        JSONArray array = object.getJSONArray("result");
                        // drop the placeholder added while loading so it is not listed twice
                        cityList.clear();
                        // The placeholder with id 0 keeps the city listener's label check and
                        // getIndex's fallback position lined up.
                        cityList.add(new Item_Data("0", activity.getString(R.string.select_a_option)));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            cityList.add(new Item_Data(json.getString("city_id"), json.getString("city_name")));
                        }
                        cityArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, cityList);
                        spCity.setAdapter(cityArray);
                        // Each state change fetches again and reapplies jsonCity, so a state that
                        // lacks that city ends on the placeholder.
                        if (!jsonCity.isEmpty() && !jsonCity.equalsIgnoreCase("null") && jsonCity!=null) {
                            spCity.setSelection(getIndex(spCity, jsonCity));
                        }
                    } else {
                        // The error paths close the shared loading dialog before warning, so the
                        // user is not left behind a spinner.
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "city list data", activity.getString(R.string.error_something_wrong), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.hideDialog();
                    Helper_Method.warnUser(activity, "city list data", activity.getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
                // Turns the Volley error type into a titled warning, checking the types in this
                // order and using a generic message for any other error.
                if (error instanceof NetworkError) {
                    Helper_Method.warnUser(activity, "Network Error", activity.getString(R.string.error_network), true);
                } else if (error instanceof ServerError) {
                    Helper_Method.warnUser(activity, "Server Error", activity.getString(R.string.error_server), true);
                } else if (error instanceof ParseError) {
                    Helper_Method.warnUser(activity, "Parse Error", activity.getString(R.string.error_parse), true);
                } else if (error instanceof AuthFailureError) {
                    Helper_Method.warnUser(activity, "Auth Failure Error", activity.getString(R.string.error_auth), true);
                } else if (error instanceof NoConnectionError) {
                    Helper_Method.warnUser(activity, "No Connection Error", activity.getString(R.string.error_connection), true);
                } else if (error instanceof TimeoutError) {
                    Helper_Method.warnUser(activity, "Timeout Error", activity.getString(R.string.error_timeout), true);
                } else {
                    Helper_Method.warnUser(activity, "Unknown Error", activity.getString(R.string.error_something_wrong), true);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sent with the form Content-Type header even though the request is a GET with no
                // body.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Each call creates its own request queue on the activity.
        Volley.newRequestQueue(activity).add(stringRequest);
    }
    /**
     * Resets the city spinner to a single placeholder behind a fresh adapter; adapCityId is left
     * as it was.
     */
    public void clearCityList(){
        cityList.clear();
        cityList.add(new Item_Data("0", getString(R.string.select_a_option)));
        cityArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, cityList);
        spCity.setAdapter(cityArray);
    }
    /**
     * Reads every field, trimmed, into the fields that make_data uses and clears old errors on all
     * wrappers. It submits only when formValid passes, otherwise it shows a form-incomplete toast.
     */
    private void getPageData(){
        slogan = epSlogan.getText().toString().trim();
        fullname = epFullname.getText().toString().trim();
        fathername = epFather.getText().toString().trim();
        husbwifename = epHusbWife.getText().toString().trim();
        kid1 = epKid1.getText().toString().trim();
        kid2 = epKid2.getText().toString().trim();
        kid3 = epKid3.getText().toString().trim();
        birth = epBirth.getText().toString().trim();
        acct = epAcct.getText().toString().trim();
        ifsc = epIfsc.getText().toString().trim();
        bankname = epBankName.getText().toString().trim();
        mobile = epMobile.getText().toString().trim();
        email = epEmail.getText().toString().trim();
        work = epWork.getText().toString().trim();
        Helper_Method.removeError(textInputLayouts);
        if (formValid()) {
            make_data();
        } else {
            Helper_Method.toaster(activity,getString(R.string.form_incomplete));
        }
    }
    private void make_data(){
        String gender = "";
        // Gender comes from the radio group's checked id; with neither button checked an empty
        // value is sent.
        if(rbgType.getCheckedRadioButtonId() == R.id.rbMale){
            gender = "Male";
        } else if(rbgType.getCheckedRadioButtonId() == R.id.rbFemale){
            gender = "Female";
        }
        String reli = "";
        // Position 0 sends an empty religion; any other position sends the displayed item text.
        if(spReligion.getSelectedItemPosition()!=0){
            reli = spReligion.getSelectedItem().toString();
        }
        String grId = "";
            // rbSel 0 to 4 maps back to group ids 1 to 5; any other index sends an empty
            // main_group.
            switch (rbSel) {
                case 0:
                    grId = "1";
                    break;
                case 1:
                    grId = "2";
                    break;
                case 2:
                    grId = "3";
                    break;
                case 3:
                    grId = "4";
                    break;
                case 4:
                    grId = "5";
                    break;
            }

        // Every value goes through encodeParam and is sent as a query parameter, with the country
        // fixed. dob is sent in year-month-day order from yearFromDob, monFromDob + 1 and
        // dayFromDob, so year 1990, month 2 and day 5 give 1990, then leadZero of 3, then leadZero
        // of 5, joined by dashes; an empty birth field sends an empty dob.
        String url = Server_Url.POST_USER_PROFILE +"?lang="+encodeParam(String.valueOf(sharedPreferenceManager.getUserLang())) +"&member_id="+encodeParam(String.valueOf(sharedPreferenceManager.getUserMemberId())) +"&member_name=" +encodeParam(fullname) +"&contact=" +encodeParam(mobile) +"&gender=" +encodeParam(gender) +"&main_group=" +encodeParam(grId)  +"&sub_group=" +encodeParam(adapSubGroupId)
                  + "&email_id=" + encodeParam(email) + "&country=99&state=" +encodeParam(adapStateId) +"&member_city=" + encodeParam(adapCityId) + "&account_number=" +encodeParam(acct)
                  + "&ifsc=" +encodeParam(ifsc) +"&bank_name=" +encodeParam(bankname) +"&fathers_name=" +encodeParam(fathername)  + "&slogan=" +encodeParam(slogan) + "&religion=" +encodeParam(reli)  + "&work=" + encodeParam(work)+ "&wife_name="+encodeParam(husbwifename)  +"&kids1_name=" + encodeParam(kid1) + "&kids2_name="+encodeParam(kid2)+"&kids3_name="+encodeParam(kid3)
                  + "&dob=" + encodeParam(birth.isEmpty() ? "" : yearFromDob + "-" + Helper_Method.leadZero(monFromDob + 1) + "-" + Helper_Method.leadZero(dayFromDob));
            sendData(url);
    }

    /**
     * URLEncoder uses form encoding, which writes a space as a plus sign; a literal plus in the
     * input is already written as %2B, so the replace changes only spaces, turning "a b" into
     * a%20b. String.valueOf turns a null value into the four letters null rather than throwing.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only keeps the
            // checked exception out of the method's signature.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Submits the profile URL as a GET. When message is success it shows error_msg as a toast,
     * replaces the stored user JSON with the first element of data and leaves the screen through
     * onBackPressed. When message is fail it shows the server's error_msg; any other message, or a
     * body that does not parse, shows a generic error.
     */
    private void sendData(String url) {
        Helper_Method.showDialog(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("message").equalsIgnoreCase("success")) {
                        // Storing this object means the next setProfileData call shows the saved
                        // values.
                        JSONObject userObject = object.getJSONArray("data").getJSONObject(0);
                        Helper_Method.toaster(activity, object.getString("error_msg"));
                        sharedPreferenceManager.setUserJsonObject(userObject);
                        Helper_Method.hideDialog();
                        activity.onBackPressed();
                    } else if(object.getString("message").equalsIgnoreCase("fail")) {
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "process failed", object.getString("error_msg"),true);
                    }
                    else {
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.hideDialog();
                    Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                // Here a network error only closes the loading dialog.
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
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Stops at the first failing rule and marks only that wrapper: the full name is required, the
     * mobile number is required, and it must be at least 10 characters long after trimming, so
     * 98765 fails the length rule. No other field is checked.
     */
    private boolean formValid() {
        if (fullname.isEmpty()) {
            Helper_Method.setErrorBelow(fullNameWrapper, getString(R.string.error_field_required));
            return false;
        } else if (mobile.isEmpty()) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_field_required));
            return false;
        } else if (mobile.length() < 10) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_invalid_mobile));
            return false;
        } else {
            return true;
        }
    }
    /**
     * Leaves the view unchanged when the key is missing, empty or the text null, so the layout's
     * own text remains.
     */
    private void setJsonText(JSONObject obj,String key, TextView txt) throws JSONException {
        String value = obj.optString(key);
        if(value != null && !value.isEmpty() && !value.equalsIgnoreCase("null")){
            txt.setText(value);
        }
    }
    /**
     * Searches the displayed texts in order without regard to case and returns the first match;
     * when nothing matches it returns 0, the placeholder position in the lists built here.
     */
    private int getIndex(Spinner spinner, String value) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * Looks up every view used by the fragment; it must run before setProfileData and
     * setListeners.
     */
    private void bindViews(View view) {
        circleProfile = view.findViewById(R.id.circleProfile);
        rbSampraday0 = view.findViewById(R.id.rbSampraday0);
        rbSampraday1 = view.findViewById(R.id.rbSampraday1);
        rbSampraday2 = view.findViewById(R.id.rbSampraday2);
        rbSampraday3 = view.findViewById(R.id.rbSampraday3);
        rbSampraday4 = view.findViewById(R.id.rbSampraday4);
        rbFemale = view.findViewById(R.id.rbFemale);
        rbgType = view.findViewById(R.id.rbgType);
        rbMale = view.findViewById(R.id.rbMale);
        spSampraday = view.findViewById(R.id.spSampraday);
        spReligion = view.findViewById(R.id.spReligion);
        spCountry = view.findViewById(R.id.spCountry);
        spState = view.findViewById(R.id.spState);
        spCity = view.findViewById(R.id.spCity);
        txtSlogan = view.findViewById(R.id.txtSlogan);
        prflName = view.findViewById(R.id.prflName);
        btnDone = view.findViewById(R.id.btnDone);
        epSlogan = view.findViewById(R.id.epSlogan);
        epFullname = view.findViewById(R.id.epFullname);
        epFather = view.findViewById(R.id.epFather);
        epHusbWife = view.findViewById(R.id.epHusbWife);
        epKid1 = view.findViewById(R.id.epKid1);
        epKid2 = view.findViewById(R.id.epKid2);
        epKid3 = view.findViewById(R.id.epKid3);
        epBirth = view.findViewById(R.id.epBirth);
        epAcct = view.findViewById(R.id.epAcct);
        epIfsc = view.findViewById(R.id.epIfsc);
        epBankName = view.findViewById(R.id.epBankName);
        epMobile = view.findViewById(R.id.epMobile);
        epEmail = view.findViewById(R.id.epEmail);
        epWork = view.findViewById(R.id.epWork);

        sloganWrapper = view.findViewById(R.id.sloganWrapper);
        fullNameWrapper = view.findViewById(R.id.fullNameWrapper);
        fatherWrapper = view.findViewById(R.id.fatherWrapper);
        husbWifeWrapper = view.findViewById(R.id.husbWifeWrapper);
        kid1Wrapper = view.findViewById(R.id.kid1Wrapper);
        kid2Wrapper = view.findViewById(R.id.kid2Wrapper);
        kid3Wrapper = view.findViewById(R.id.kid3Wrapper);
        birthWrapper = view.findViewById(R.id.birthWrapper);
        acctWrapper = view.findViewById(R.id.acctWrapper);
        ifscWrapper = view.findViewById(R.id.ifscWrapper);
        bankNameWrapper = view.findViewById(R.id.bankNameWrapper);
        mobileWrapper = view.findViewById(R.id.mobileWrapper);
        emailWrapper = view.findViewById(R.id.emailWrapper);
        workWrapper = view.findViewById(R.id.workWrapper);
        // Passed whole to Helper_Method.removeError in getPageData.
        textInputLayouts = new TextInputLayout[]{sloganWrapper, fullNameWrapper, fatherWrapper, husbWifeWrapper, kid1Wrapper, kid2Wrapper, kid3Wrapper, birthWrapper, acctWrapper, ifscWrapper, bankNameWrapper, mobileWrapper, emailWrapper, workWrapper};
    }
}
