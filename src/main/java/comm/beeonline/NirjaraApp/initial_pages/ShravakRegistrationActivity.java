/*
 * Shows a registration form for a Shravak member, loads its choice lists from the server, checks
 * the input and, when the checks pass, registers the user and then logs them in. onCreate binds
 * the views, starts a connectivity watch that shows or hides a no-connection dialog, and requests
 * the sampraday groups and the state list; picking a state fetches its cities, and clicking a
 * sampraday group radio fills the sub-group spinner from the cached group data. sign_up reads and
 * checks the fields, make_data builds a GET query from them and sendData sends it; a "success"
 * reply chains into loginUser and setUserLogin, which store the session in SharedPreferenceManager
 * and open the next screen. The date-picker callback keeps the marital and household questions
 * hidden for anyone under eighteen.
 */
package comm.beeonline.NirjaraApp.initial_pages;

import android.app.Activity;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.VolleyActivity;
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;
import comm.beeonline.NirjaraApp.getset_classes.Sampraday_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * User Registration Form to be Filled
 * */
public class ShravakRegistrationActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Log tag passed to every Log.e call in the Volley error listeners and in the city response
     * logging.
     */
    private static final String TAG = "ShravakRegistration ";
    private Activity _act;
    /**
     * The six text wrappers in one array, so sign_up can clear all their error messages with a
     * single Helper_Method.removeError call before checks run again.
     */
    private TextInputLayout[] textInputLayouts;
    /**
     * Trimmed form values captured by sign_up; formValid checks them, and make_data and loginUser
     * read them afterwards, so sign_up must run first to fill them.
     */
    private String fullname, email, mobile, username, password, dob;
    private TextInputLayout fullnameWrapper;
    private TextInputLayout usernameWrapper;
    private TextInputLayout passwordWrapper;
    private TextInputLayout mobileWrapper;
    private TextInputLayout emailWrapper;
    private TextInputLayout birthWrapper;
    private EditText edFullname;
    private EditText edUsername;
    private EditText edPassword;
    private EditText edMobile;
    private EditText edEmail;
    private EditText edBirth;
    private RadioGroup rbgMembers;
    private TextView genderErr;
    private LinearLayout marrOptions;
    private RadioGroup rbgGender;
    private RadioGroup rbgMartial;
    private RadioButton rbMarried;
    private RadioGroup rbgKids;
    private SharedPreferenceManager sharedPreferenceManager;

    /**
     * The birth date currently chosen, with the month zero-based as Calendar uses it; set to today
     * in onCreate and replaced by onDateSet, and used as the picker's starting date each time it
     * opens.
     */
    private int slDayOfMonth;
    private int slMonthOfYear;
    private int slYear;
    private RadioButton rbSampraday0;
    private RadioButton rbSampraday1;
    private RadioButton rbSampraday2;
    private RadioButton rbSampraday3;
    private RadioButton rbSampraday4;
    /**
     * calendar first yields today's date for todayMillis, and showDatePicker then reuses it for
     * its bounds; calendarSel holds the picked birth date.
     */
    private Calendar calendar;
    private Calendar calendarSel;
    /**
     * Sampraday groups from the server's "result" array; index n holds the group for radio
     * rbSampradayn, and null means they have not loaded yet or the server reported failure.
     */
    private JSONArray jsonSampradayData;

    /**
     * Index 0 to 4 of the chosen sampraday group radio, or -1 while none has been clicked;
     * make_data maps it to main_group "1" to "5".
     */
    int rbSel = -1;
    private SearchableSpinner spSampraday;
    /**
     * Backing lists for the three searchable spinners; each keeps a placeholder with id "0" at
     * position 0, so position 0 always means nothing chosen.
     */
    private ArrayList<Sampraday_Data> sampradayList;
    private ArrayAdapter<Sampraday_Data> sampradayArray;
    private ArrayAdapter<Item_Data> stateArray;
    private SearchableSpinner spState;
    private ArrayList<Item_Data> stateList;
    private ArrayAdapter<Item_Data> cityArray;
    private SearchableSpinner spCity;
    private ArrayList<Item_Data> cityList;
    /**
     * No-connection dialog shown while the connectivity watch reports no usable network.
     */
    private AlertDialog alertDialog;
    /**
     * Subscription to connectivity changes, disposed in both onPause and onDestroy.
     */
    private Disposable networkDisposable;
    /**
     * True only while the latest connectivity state is CONNECTED and marked available.
     */
    private boolean connAvailable;


    /**
     * Sets up the form and starts the async loads; the spinner listeners are attached here, so
     * later adapter swaps flow through them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//---------------update status bar color----------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_shravak_registration);

        _act = this;
        sharedPreferenceManager = new SharedPreferenceManager(_act);
        // Tags the launching intent with this screen's title; onResume compares the action against
        // the same string to decide whether to relaunch the activity.
        getIntent().setAction(getString(R.string.title_activity_shravak_reg));

        // Both calendars are created at the same moment, so they share the current time of day;
        // the day difference computed in onDateSet therefore stays close to whole days.
        calendar = Calendar.getInstance(TimeZone.getDefault());
        calendarSel = Calendar.getInstance(TimeZone.getDefault());

        slDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        slMonthOfYear = calendar.get(Calendar.MONTH);
        slYear = calendar.get(Calendar.YEAR);

        // Setting only year, month and day keeps the time-of-day fields, so todayMillis is simply
        // the current instant captured once at creation.
        calendar.set(slYear, slMonthOfYear, slDayOfMonth);
        todayMillis = calendar.getTimeInMillis();

        fullnameWrapper = findViewById(R.id.fullnameWrapper);
        usernameWrapper = findViewById(R.id.usernameWrapper);
        passwordWrapper = findViewById(R.id.passwordWrapper);
        mobileWrapper = findViewById(R.id.mobileWrapper);
        emailWrapper = findViewById(R.id.emailWrapper);
        birthWrapper = findViewById(R.id.birthWrapper);
        rbgMembers = findViewById(R.id.rbgMembers);
        rbMarried = findViewById(R.id.rbMarried);

        edFullname = findViewById(R.id.edFullname);
        edUsername = findViewById(R.id.edUsername);
        edPassword = findViewById(R.id.edPassword);
        edMobile = findViewById(R.id.edMobile);
        edEmail = findViewById(R.id.edEmail);
        edBirth = findViewById(R.id.edBirth);
        rbgKids = findViewById(R.id.rbgKids);

        edBirth = findViewById(R.id.edBirth);
        genderErr = findViewById(R.id.genderErr);
        marrOptions = findViewById(R.id.marrOptions);
        rbgMartial = findViewById(R.id.rbgMartial);
        rbgGender = findViewById(R.id.rbgGender);

        rbSampraday0 = findViewById(R.id.rbSampraday0);
        rbSampraday1 = findViewById(R.id.rbSampraday1);
        rbSampraday2 = findViewById(R.id.rbSampraday2);
        rbSampraday3 = findViewById(R.id.rbSampraday3);
        rbSampraday4 = findViewById(R.id.rbSampraday4);

        spSampraday = findViewById(R.id.spSampraday);
        spState = findViewById(R.id.spState);
        spCity = findViewById(R.id.spCity);

        // The order here matters only for removeError, which receives every wrapper together.
        textInputLayouts = new TextInputLayout[]{fullnameWrapper, usernameWrapper, passwordWrapper, mobileWrapper, emailWrapper, birthWrapper};
        marrOptions.setVisibility(View.GONE);
        rbgMartial.setVisibility(View.GONE);
        // With TYPE_NULL no soft keyboard opens; the date can only be entered through the picker
        // started from the focus and click handlers.
        edBirth.setInputType(InputType.TYPE_NULL);

        edBirth.setOnFocusChangeListener(this);
        edBirth.setOnClickListener(this);

        // Built once and reused, so the subscriber below only toggles its visibility rather than
        // creating a new dialog on each change.
        alertDialog = Helper_Method.noConnectivityDialog(_act,false);
        //check network availability
        networkDisposable = ReactiveNetwork
                .observeNetworkConnectivity(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Connectivity>() {
                    @Override public void accept(Connectivity connectivity) throws Exception {
                        Log.e("connectivity: ", " "+connectivity);
                        // Both conditions are needed: a network can report CONNECTED while not
                        // marked available, and that case still counts as offline.
                        connAvailable = connectivity.state() == NetworkInfo.State.CONNECTED && connectivity.available();
                        if (connAvailable){//if network connectivity is available
                            // The isShowing checks make repeated events with the same state
                            // harmless, avoiding a second show or a dismiss of a dialog that is
                            // not visible.
                            if(alertDialog.isShowing())alertDialog.dismiss();
                        }else {
                            if(!alertDialog.isShowing())alertDialog.show();
                        }
                    }
                });

        // Choosing any gender hides the gender error that formValid shows when none is checked.
        rbgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                genderErr.setVisibility(View.GONE);

            }
        });
        // Titles of the search dialogs; the city and sub-group titles are replaced once a state or
        // a group is chosen.
        spState.setTitle(getString(R.string.select_state));
        spCity.setTitle(getString(R.string.select_state_first));
        spSampraday.setTitle(getString(R.string.select_type_first));

        sampradayList = new ArrayList<>();
        stateList = new ArrayList<>();
        cityList = new ArrayList<>();
        // The state list gets its placeholder before the network reply, so the spinner has a row
        // at position 0 even if getStates fails.
        stateList.add(new Item_Data("0", getString(R.string.select_a_option)));
        sampradayArray = new ArrayAdapter<>(_act, android.R.layout.simple_spinner_item, sampradayList);
        stateArray = new ArrayAdapter<>(_act, android.R.layout.simple_spinner_item, stateList);
        cityArray =  new ArrayAdapter<>(_act, android.R.layout.simple_spinner_item, cityList);
        // getSampradays and getStates only queue Volley requests and return at once, so the dialog
        // shown here is hidden again right away; the replies arrive later on the main thread.
        Helper_Method.showDialog(_act);
        getSampradays();
        getStates();
        Helper_Method.hideDialog();
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The city list is reset on every state selection, including the placeholder, so a
                // city from an earlier state can never stay selected.
                clearCityList();
                if(spState.getSelectedItemPosition()!=0){
                    Item_Data selected = stateArray.getItem(spState.getSelectedItemPosition());
                    if(selected!=null){
                        String sid = selected.getId();
                        // Guards against the placeholder row, whose id is "0", in case it ever
                        // sits at a non-zero position.
                        if(!sid.equals("0")){
                            spCity.setTitle(getString(R.string.select_city));
                            getCities(sid);
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Married shows the household questions and Unmarried hides them; both clear the kids and
        // members answers so a switch never keeps stale choices.
        rbgMartial.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbMarried) {
                    rbgKids.clearCheck();
                    rbgMembers.clearCheck();
                    marrOptions.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rbUnmarried) {
                    rbgKids.clearCheck();
                    rbgMembers.clearCheck();
                    marrOptions.setVisibility(View.GONE);

                }

            }
        });
    }

    /**
     * Opens the picker when the date field gains focus; onClick covers taps on a field that
     * already has focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edBirth && hasFocus) {
            showDatePicker();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edBirth) {
            showDatePicker();

        }
    }

    /**
     * Stores the picked date, writes it into the field and shows or hides the marital question by
     * age.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        slYear = year;
        slDayOfMonth = dayOfMonth;
        slMonthOfYear = monthOfYear;

        // Text is year, then the zero-based month plus one through leadZero, then the day; picking
        // 5 March 1990 passes month 2, so the middle part comes from leadZero(3).
        edBirth.setText(String.format(Locale.getDefault(), "%d-%s-%d", slYear, Helper_Method.leadZero(slMonthOfYear + 1), slDayOfMonth));

        // calendarSel keeps its creation time of day, so the difference below is counted from the
        // same clock time as todayMillis.
        calendarSel.set(year, monthOfYear, dayOfMonth);
        birthMillis = calendarSel.getTimeInMillis();
        long differenceInMillis = todayMillis - birthMillis;
        // Integer division drops partial days; a birth date 6574 days before today gives 6574,
        // which is under 6575 and so counts as under eighteen.
        long differenceInDays = differenceInMillis / (24 * 60 * 60 * 1000);
        long daysIn18Years = 6575; //365.25*18
        // Under eighteen, every marital and household answer is cleared as well as hidden, so
        // make_data sends them empty.
        if (differenceInDays < daysIn18Years) {
            rbgKids.clearCheck();
            rbgMembers.clearCheck();
            rbgMartial.clearCheck();
            rbgMartial.setVisibility(View.GONE);
            marrOptions.setVisibility(View.GONE);
        } else {
            // From eighteen up the marital question returns, and the household options reappear
            // only if Married was already checked before.
            rbgMartial.setVisibility(View.VISIBLE);
            if (rbMarried.isChecked()) {
                marrOptions.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Millisecond timestamps for today, set once in onCreate, and for the picked birth date, set
     * in onDateSet.
     */
    long todayMillis, birthMillis;

    /**
     * Opens the spinner date picker starting at the stored birth date and capped at the date
     * computed below; the result returns through onDateSet.
     */
    public void showDatePicker() {
        //latest selectable date is one year ago
        calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.add(Calendar.YEAR, -50);
        int min_year = calendar.get(Calendar.YEAR);
        int min_month = calendar.get(Calendar.MONTH);
        int min_day = calendar.get(Calendar.DATE);

        calendar = Calendar.getInstance(TimeZone.getDefault());
        // The upper bound is this date one year back, read back as year, zero-based month and day.
        calendar.add(Calendar.YEAR, -1);
        int max_year = calendar.get(Calendar.YEAR);
        int max_month = calendar.get(Calendar.MONTH);
        int max_day = calendar.get(Calendar.DATE);

        // This activity is the callback, so the picked date reaches onDateSet.
        new SpinnerDatePickerDialogBuilder()
                .callback(this).context(_act)
                .maxDate(max_year, max_month, max_day)
                .spinnerTheme(R.style.DatePickerSpinner)
                .defaultDate(slYear, slMonthOfYear, slDayOfMonth)
                .build().show();
    }

    /**
     * Resets cities to only the placeholder and installs a new adapter, so the city spinner falls
     * back to nothing chosen.
     */
    public void clearCityList(){
        cityList.clear();
        cityList.add(new Item_Data("0",getString(R.string.select_a_option)));
        cityArray = new ArrayAdapter<>(_act, android.R.layout.simple_spinner_item, cityList);
        spCity.setAdapter(cityArray);
    }

    /**
     * The five sampraday group radios are unchecked by hand here, so at most one stays checked;
     * the clicked one's index goes into rbSel.
     */
    public void radiosAction_samp(View v) {
        switch (v.getId()) {
            case R.id.rbSampraday0:
                rbSampraday1.setChecked(false);
                rbSampraday2.setChecked(false);
                rbSampraday3.setChecked(false);
                rbSampraday4.setChecked(false);
                rbSel = 0;
                break;
            case R.id.rbSampraday1:
                rbSampraday0.setChecked(false);
                rbSampraday2.setChecked(false);
                rbSampraday3.setChecked(false);
                rbSampraday4.setChecked(false);
                rbSel = 1;
                break;
            case R.id.rbSampraday2:
                rbSampraday0.setChecked(false);
                rbSampraday1.setChecked(false);
                rbSampraday3.setChecked(false);
                rbSampraday4.setChecked(false);
                rbSel = 2;
                break;
            case R.id.rbSampraday3:
                rbSampraday0.setChecked(false);
                rbSampraday1.setChecked(false);
                rbSampraday2.setChecked(false);
                rbSampraday4.setChecked(false);
                rbSel = 3;
                break;
            case R.id.rbSampraday4:
                rbSampraday0.setChecked(false);
                rbSampraday1.setChecked(false);
                rbSampraday2.setChecked(false);
                rbSampraday3.setChecked(false);
                rbSel = 4;
                break;
        }

        // Fills the sub-group spinner from the cached groups, or requests them again if they have
        // not loaded.
        try {
            if(jsonSampradayData!=null){
                spSampraday.setTitle(getString(R.string.select_sampraday));
                // rbSel is used directly as the array index, so the server's group order must
                // match the radio order 0 to 4.
                JSONObject oneGroup = jsonSampradayData.getJSONObject(rbSel);
                JSONArray dataSamp = oneGroup.getJSONArray("sub_group_data");

                // Clearing first and re-adding the placeholder keeps position 0 as nothing chosen,
                // which formValid relies on.
                sampradayList.clear();
                sampradayList.add(new Sampraday_Data("0",getString(R.string.select_a_option)));

                JSONObject subGroupObj;
                for (int i = 0; i < dataSamp.length(); i++) {
                    subGroupObj = dataSamp.getJSONObject(i);

                    // Names are lowercased and then title-cased; an all-capitals "SOME NAME"
                    // reaches toTitleCase as "some name".
                    String group_name = subGroupObj.getString("sub_group_name").toLowerCase();
                    group_name = Helper_Method.toTitleCase(group_name);

                    sampradayList.add(new Sampraday_Data(subGroupObj.getString("sub_group_id"),group_name));

                }

                // A new adapter is set so the spinner redraws with the new list and its selection
                // restarts at the placeholder.
                sampradayArray = new ArrayAdapter<>(_act, android.R.layout.simple_spinner_item, sampradayList);
                spSampraday.setAdapter(sampradayArray);

            }else {
                // The refetch is async and does not refill the spinner itself; jsonSampradayData
                // is set when the reply comes, so another radio click is needed to fill the list.
                Helper_Method.showDialog(_act);
                getSampradays();
                Helper_Method.hideDialog();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every field once, clears earlier errors, and either submits or shows a toast saying
     * the form is incomplete.
     */
    public void sign_up(View v)
    {
        fullname = edFullname.getText().toString().trim();
        username = edUsername.getText().toString().trim();
        password = edPassword.getText().toString().trim();
        mobile = edMobile.getText().toString().trim();
        email = edEmail.getText().toString().trim();
        dob = edBirth.getText().toString().trim();

        // Old errors are removed before formValid runs, so only the first failing field is flagged
        // after this attempt.
        Helper_Method.removeError(textInputLayouts);
        genderErr.setVisibility(View.GONE);

        if (formValid()) {
            make_data();
        } else {
            Helper_Method.toaster(_act, getString(R.string.registration_incomplete));
        }
    }
    /**
     * Turns the form state into the register query string and passes it to sendData.
     */
    private void make_data() {

        // Stays empty if neither Male nor Female is checked; formValid normally stops that case
        // first.
        String gender = "";
        if (rbgGender.getCheckedRadioButtonId() == R.id.rbMale) {
            gender = "Male";
        } else if (rbgGender.getCheckedRadioButtonId() == R.id.rbFemale) {
            gender = "Female";
        }

        // Maps the group radio index to the server's group number, so index 0 sends "1"; rbSel of
        // -1 leaves main_group empty.
        String main_group = "";
        switch (rbSel){
            case 0: main_group = "1";
                    break;
            case 1: main_group = "2";
                    break;
            case 2: main_group = "3";
                    break;
            case 3: main_group = "4";
                    break;
            case 4: main_group = "5";
                    break;
        }

        String sub_group = "";

        // Position 0 is the placeholder, so sub_group stays empty unless a real sub-group is
        // chosen.
        int index = spSampraday.getSelectedItemPosition();
        if(index!=0){
            Sampraday_Data mData = sampradayArray.getItem(index);
            if (mData != null) {
                sub_group = mData.getGroup_id();
            }
        }

        // State and city work the same way: position 0 or nothing selected leaves the value empty,
        // otherwise the item's id is sent.
        String state = "";
        index = spState.getSelectedItemPosition();
        if(index>0){
            Item_Data mData = stateArray.getItem(index);
            if (mData != null) {
                state = mData.getId();
            }
        }

        String member_city = "";
        index = spCity.getSelectedItemPosition();
        if(index>0){
            Item_Data mData = cityArray.getItem(index);
            if (mData != null) {
                member_city = mData.getId();
            }
        }

        String members_below18 = "";
        // getCheckedRadioButtonId returns -1 when nothing is checked, so both household answers
        // stay empty for unmarried or under-age users; the radio's label text is sent as the
        // answer.
        int id = rbgKids.getCheckedRadioButtonId();
        if (id >= 0) {
            RadioButton rb = findViewById(id);
            members_below18 = rb.getText().toString();
        }

        String members_above60 = "";
        id = rbgMembers.getCheckedRadioButtonId();
        if (id >= 0) {
            RadioButton rb = findViewById(id);
            members_above60 = rb.getText().toString();
        }

        // Each user-entered value goes through Uri.encode; country is fixed at 99, the same id
        // getStates appends to fetch the state list.
        String url = Server_Url.REGISTER_SHRAVAK +
                "?member_name=" + Uri.encode(fullname) +
                "&username=" + Uri.encode(username) +
                "&password=" + Uri.encode(password) +
                "&contact=" + Uri.encode(mobile) +
                "&member_type=Shravak" +
                "&language=" + Helper_Variable.user_reg_lang +
                "&gender=" + Uri.encode(gender) +
                "&main_group=" + Uri.encode(main_group) +
                "&sub_group=" + Uri.encode(sub_group) +
                "&email=" + Uri.encode(email) +
                "&dob=" + Uri.encode(dob) +
                "&country=99" +
                "&state=" + Uri.encode(state) +
                "&member_city=" + Uri.encode(member_city) +
                "&members_below18=" + Uri.encode(members_below18) +
                "&members_above60=" + Uri.encode(members_above60);
        // Spaces left in the parts not passed through Uri.encode, such as the base URL and the
        // language value, are replaced with %20 here.
        url = url.replace(" ","%20");
        sendData(url);
    }

    /**
     * Sends the register request; the progress dialog opened here stays up on success until the
     * login chain closes it, while the other outcomes hide it.
     */
    private void sendData(String url) {

        Helper_Method.showDialog(_act);

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try  {
                            JSONObject object = new JSONObject(response);

                            // On "success" the user is logged in at once with the same username
                            // and password, and the server's error_msg text is shown as a toast.
                            if (object.getString("message").equalsIgnoreCase("success")) {
                                loginUser(username, password);
                                Helper_Method.toaster(_act, object.getString("error_msg"));
                            }else if (object.getString("message").equalsIgnoreCase("fail")) {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(_act,"registration failed",object.getString("error_msg"),true);
                            } else {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(_act,"registration failed",getString(R.string.error_something_wrong),true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(_act,"registration failed",getString(R.string.error_something_wrong),true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error only logs and hides the dialog; no message reaches the user.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        Volley.newRequestQueue(ShravakRegistrationActivity.this).add(request);
    }

    /**
     * Logs in with the just-registered credentials and hands a "success" reply to setUserLogin.
     */
    private void loginUser(final String username, final String password) {
        String url = Server_Url.LOGIN_USER +
                "?username=" + Uri.encode(username) +
                "&password=" + Uri.encode(password);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try  {
                            JSONObject object = new JSONObject(response);

                            if (object.getString("message").equalsIgnoreCase("success")) {
                                setUserLogin(object);
                            }else if (object.getString("message").equalsIgnoreCase("fail")) {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(_act,"login failed",object.getString("error_msg"),true);
                            } else {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(_act,"login failed",getString(R.string.error_something_wrong),true);
                            }
                            // Runs after all three branches, so the dialog is hidden even when
                            // setUserLogin has already started the next screen.
                            Helper_Method.hideDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(_act,"login failed",getString(R.string.error_something_wrong),true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
                // Unlike the other requests here, each Volley error type gets its own message;
                // anything unmatched shows the generic error.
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
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Saves the first "result" record as the session and leaves for the intro screen or the main
     * screen.
     */
    private void setUserLogin(JSONObject object) {
        try {

            // Only element 0 of "result" is used; an empty or missing array throws and ends in the
            // generic error dialog.
            JSONArray jsonArray = object.getJSONArray("result");
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            sharedPreferenceManager.setUserMemberType(jsonObject.getString("member_type"));
            sharedPreferenceManager.setUserMemberId(jsonObject.getString("member_id"));
            sharedPreferenceManager.setUserLang(jsonObject.getString("language"));
            sharedPreferenceManager.setUserJsonObject(jsonObject);
            // The logged-in flag is set only after type, id, language and the full record are
            // stored.
            sharedPreferenceManager.setIsUserLoggedIn(true);
            Helper_Method.hideDialog();

            // The first-launch flag is cleared before going to IntroActivity, so later logins go
            // to VolleyActivity instead.
            if (sharedPreferenceManager.isFirstTimeLaunch()) {
                sharedPreferenceManager.setFirstTimeLaunch(false);
                Helper_Method.intentActivity_animate(_act, IntroActivity.class, true);
            } else {
                Helper_Method.intentActivity_animate(_act, VolleyActivity.class, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Helper_Method.hideDialog();
            Helper_Method.warnUser(_act,"",getString(R.string.error_something_wrong),true);
        }
    }

    /**
     * Checks fields in a fixed order and flags only the first failure; returns true only when
     * every check passes.
     */
    private boolean formValid() {
        if (fullname.isEmpty()) {
            Helper_Method.setErrorBelow(fullnameWrapper, getString(R.string.error_field_required));
        } else if (username.isEmpty()) {
            Helper_Method.setErrorBelow(usernameWrapper, getString(R.string.error_field_required));
        } else if (password.isEmpty()) {
            Helper_Method.setErrorBelow(passwordWrapper, getString(R.string.error_field_required));
        } else if (mobile.isEmpty()) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_field_required));
        } else if(mobile.length() < 10) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_invalid_mobile));
        } else if (Helper_Method.isInvalidEmail(email)) {
            Helper_Method.setErrorBelow(emailWrapper, getString(R.string.error_invalid_email));
        } else if (dob.isEmpty()) {
            Helper_Method.setErrorBelow(birthWrapper, getString(R.string.error_field_required));
        } else if (rbgGender.getCheckedRadioButtonId() < 0) {
            genderErr.setVisibility(View.VISIBLE);
        }else if (spSampraday.getSelectedItemPosition()<=0) {
            Helper_Method.setSpinnerError(spSampraday, getString(R.string.error_field_required));
        }else {
            return true;
        }
        return false;
    }

    /**
     * Fetches states for country 99 and rebuilds the state list and spinner; hideDialog calls
     * close any dialog left open.
     */
    private void getStates(){

        StringRequest request = new StringRequest(Request.Method.GET, Server_Url.GET_STATES +"99",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try  {
                            JSONObject object = new JSONObject(response);

                            if (object.getString("message").equalsIgnoreCase("success")) {

                                JSONArray dataSamp = object.getJSONArray("result");

                                try  {
                                    // Clearing and re-adding the placeholder lets a repeat call
                                    // replace the list without duplicating rows.
                                    stateList.clear();
                                    stateList.add(new Item_Data("0",getString(R.string.select_a_option)));

                                    JSONObject stateObj;

                                    for (int i = 0; i < dataSamp.length(); i++) {
                                        stateObj = dataSamp.getJSONObject(i);
                                        String state_name = stateObj.getString("state").toLowerCase();
                                        state_name = Helper_Method.toTitleCase(state_name);
                                        stateList.add(new Item_Data(stateObj.getString("sid"),state_name));
                                    }
                                    // The new adapter resets the state selection, which fires the
                                    // state listener and clears the city list.
                                    stateArray = new ArrayAdapter<>(_act, android.R.layout.simple_spinner_item, stateList);
                                    spState.setAdapter(stateArray);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }else {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(_act,"state list data",getString(R.string.error_something_wrong),true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(_act,"state list data",getString(R.string.error_something_wrong),true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: ", error);
                        Helper_Method.hideDialog();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        Volley.newRequestQueue(ShravakRegistrationActivity.this).add(request);

    }

    /**
     * Fetches cities for the given state id and rebuilds the city spinner with a placeholder
     * first.
     */
    private void getCities(String sid) {

        StringRequest request = new StringRequest(Request.Method.GET, Server_Url.GET_CITIES + sid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getString("message").equalsIgnoreCase("success")) {

                                JSONArray dataCity = object.getJSONArray("result");


                                    // cityList is the same list that clearCityList refilled, so a
                                    // fresh clear is needed to drop its placeholder before adding
                                    // the new rows.
                                    cityList.clear();
                                    cityList.add(new Item_Data("0", getString(R.string.select_a_option)));

                                    JSONObject cityObj;

                                    for (int i = 0; i < dataCity.length(); i++) {
                                        cityObj = dataCity.getJSONObject(i);
                                        String city_name = cityObj.getString("city_name").toLowerCase();
                                        city_name = Helper_Method.toTitleCase(city_name);
                                        cityList.add(new Item_Data(cityObj.getString("city_id"), city_name));
                                    }
                            // A new adapter is installed so the spinner shows the new rows
                            // starting at the placeholder.
                            cityArray = new ArrayAdapter<>(_act, android.R.layout.simple_spinner_item, cityList);
                            spCity.setAdapter(cityArray);


                            }else {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(_act,"city list data",getString(R.string.error_something_wrong),true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(_act,"city list data",getString(R.string.error_something_wrong),true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: ", error);
                        Helper_Method.hideDialog();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        Volley.newRequestQueue(ShravakRegistrationActivity.this).add(request);

    }

    /**
     * Fetches the sampraday groups in the registration language and caches them for
     * radiosAction_samp; the sub-group spinner itself is not touched here.
     */
    private void getSampradays() {
        String url = Server_Url.GET_SAMPRADAYS +
                "?lang=" + Helper_Variable.user_reg_lang;

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getString("message").equalsIgnoreCase("success")) {
                                // The whole array is kept so each radio click can read its group's
                                // "sub_group_data" without another request.
                                jsonSampradayData = object.getJSONArray("result");
                            } else {
                                // Setting null makes the next radio click request the groups again
                                // instead of reading stale data.
                                jsonSampradayData = null;
                                Helper_Method.warnUser(_act, "sampraday data", getString(R.string.error_something_wrong), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.warnUser(_act, "sampraday data", getString(R.string.error_something_wrong), true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error leaves jsonSampradayData as it was and only logs, so a radio
                // click retries the load while it is still null.
                Log.e(TAG, "onErrorResponse: ", error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        Volley.newRequestQueue(ShravakRegistrationActivity.this).add(request);
    }

    /**
     * Keeps this screen while its intent still carries the action set in onCreate; otherwise
     * restarts the same activity class.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String action =  getIntent().getAction();

        // Both checks test the same condition, so a matching action always reaches the "same
        // intent" print and the action is left as it is.
        if(action!=null  && action.equals(getString(R.string.title_activity_shravak_reg))){
            if(action.equals(getString(R.string.title_activity_shravak_reg))){
                System.out.println("same intent");
            }else {
                getIntent().setAction(null);
            }
        }else {
            // A missing or different action launches a new instance of this same class through the
            // helper, with false as its last flag.
            Helper_Method.intentActivity_animate(this,_act.getClass(),false);
            System.out.println("not same intent");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the connectivity subscription while paused, so the no-connection dialog stops
        // reacting to network changes.
        Helper_Method.safelyDispose(networkDisposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing again on destroy goes through safelyDispose, the same helper used in onPause.
        Helper_Method.safelyDispose(networkDisposable);
    }

    /**
     * Back is handled only through Helper_Method.finish_anim instead of the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        Helper_Method.finish_anim(_act);
    }
}
