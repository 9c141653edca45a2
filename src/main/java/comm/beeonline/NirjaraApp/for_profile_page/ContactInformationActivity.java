/*
 * Loads the signed-in member's contact details from the profile endpoint into editable fields,
 * lets the user pick a birth date, and sends the edited values to the update endpoint. onCreate
 * binds the views and wires the listeners before it calls getProfileData, whose Volley callback
 * hands the first result object to setProfileData. The birth field holds one date in two forms:
 * its text is for display, and its tag holds the value that getPageData reads; both setProfileData
 * and the picker callback write the pair. Submit runs getPageData, which checks the fields with
 * formValid and calls sendData only if they pass; a success reply closes the screen.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInformationActivity extends AppCompatActivity implements View.OnClickListener,View.OnFocusChangeListener {

    private static final String TAG ="ContactsActivity ";
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private EditText edName,edEmail,edMobile,edBirth;
    /**
     * slDayOfMonth, slMonthOfYear and slYear start as today's date and later hold the last picked
     * date. dayFromDob, monFromDob and yearFromDob hold the date shown in edBirth, whether it was
     * parsed from the server or picked. Months in both sets are zero-based, as in Calendar.
     */
    private int slDayOfMonth,slMonthOfYear,slYear,dayFromDob,monFromDob,yearFromDob;
    /**
     * Trimmed form values captured by getPageData and read by formValid and sendData; birth is the
     * tag form of the date, not the shown text.
     */
    private String name,email,mobile,birth;
    private TextInputLayout txName,txEmail,txMobile,txBirth;
    /**
     * Every layout passed to removeError before each validation, including txBirth, which
     * formValid never marks.
     */
    private TextInputLayout[] textInputLayouts;

    /**
     * Reassigned in showDatePicker to compute the latest selectable date, so the instance made in
     * onCreate only seeds the sl fields.
     */
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_contact_informations);

        activity =this;
        sharedPreferenceManager =new SharedPreferenceManager(activity);

        // Today's date in the device time zone becomes the picker default used while no birth date
        // is shown.
        calendar = Calendar.getInstance(TimeZone.getDefault());
        slDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        slMonthOfYear = calendar.get(Calendar.MONTH);
        slYear = calendar.get(Calendar.YEAR);
        calendar.set(slYear, slMonthOfYear, slDayOfMonth);

        Helper_Method.setupUI(findViewById(R.id.parentView),activity);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        bindViews();
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml(HomeActivity.color_title(getString(R.string.profile_contact),getString(R.string.profile_informations))));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_accent);

        // TYPE_NULL keeps the soft keyboard from opening, so the date can only be set through the
        // picker. The focus listener opens the picker on the tap that gives the field focus, and
        // the click listener opens it on later taps while the field already has focus.
        edBirth.setInputType(InputType.TYPE_NULL);
        edBirth.setOnFocusChangeListener(this);
        edBirth.setOnClickListener(this);

        // Runs last because the response callback writes into the views bound above.
        getProfileData();
    }


    private void getProfileData() {

        // Language and member id come from stored preferences and are not URL-encoded; the next
        // line only replaces spaces with %20.
        final String url = Server_Url.GET_USER_PROFILE + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        final String newUrl = url.replace(" ", "%20");
        Helper_Method.showDialog(activity);
        StringRequest req = new StringRequest(Request.Method.GET, newUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "getProfileData -- onResponse");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields an empty string when message is missing, so that case falls
                    // to the last branch. Every branch hides the dialog, but only success fills
                    // the form. A missing or empty result array throws here and ends in the catch
                    // with a generic warning.
                    if (jsonObject.optString("message").equalsIgnoreCase("success")) {
                        Helper_Method.hideDialog();
                        JSONObject objInfo = jsonObject.getJSONArray("result").getJSONObject(0);
                        setProfileData(objInfo);
                    }
                    else if (jsonObject.optString("message").equalsIgnoreCase("fail")){
                        Helper_Method.hideDialog();
                    }
                    else {
                        Helper_Method.hideDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.hideDialog();
                    Helper_Method.warnUser(activity,
                            "process failed", activity.getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only logs and hides the dialog; the fields keep
                // whatever the layout gave them.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Each call builds a new request queue.
        Volley.newRequestQueue(activity).add(req);
    }

    /**
     * Name, mobile and email are filled only when the server sends a real value. The dob is
     * expected day first with dashes. For example, day 05 and month 03 become text in dd/MM/yyyy
     * form and parse to dayFromDob 5 and monFromDob 2, and the tag adds one back to the month.
     */
    private void setProfileData(JSONObject jsonObject) {
        setJsonText(jsonObject,"member_name",edName);
        setJsonText(jsonObject,"contact",edMobile);
        setJsonText(jsonObject,"email_id",edEmail);

        String dob=jsonObject.optString("dob");
        if(!dob.isEmpty() && !dob.equalsIgnoreCase("null")){
            dob=dob.replace("-","/");
            edBirth.setText(dob);

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
            try {
                c.setTime(df.parse(dob));
                dayFromDob = c.get(Calendar.DAY_OF_MONTH);
                monFromDob = c.get(Calendar.MONTH);
                yearFromDob = c.get(Calendar.YEAR);
                // The tag keeps the date in the yyyy-MM-dd form sent to the server
                edBirth.setTag(yearFromDob + "-" + Helper_Method.leadZero(monFromDob + 1) + "-" + Helper_Method.leadZero(dayFromDob) );
            } catch (ParseException e) {
                // If parsing fails, the text stays visible but the tag is never set, so
                // getPageData sends an empty dob and the FromDob fields keep their earlier values.
                e.printStackTrace();
            }
        }
    }

    private void setJsonText(JSONObject jsonObject, String keyName, TextView textView) {
        String value =jsonObject.optString(keyName);
        // optString gives an empty string for a missing key and the text "null" for a JSON null,
        // so both are skipped and the view keeps its current text.
        if(!(value ==null || value.isEmpty() || value.equalsIgnoreCase("null"))) textView.setText(value);
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()){
            case R.id.edBirth:
                // Only gaining focus opens the picker; losing focus does nothing.
                if (hasFocus) showDatePicker();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id =view.getId();
        // Submit validates and sends; a click on edBirth reopens the picker while the field
        // already has focus.
        switch (id){
            case R.id.btnSubmit:
                getPageData();
                break;
            case R.id.edBirth:
                showDatePicker();
                break;
        }
    }

    public void showDatePicker() {
        calendar = Calendar.getInstance(TimeZone.getDefault());
        // Moving back one year makes the latest selectable date one year before today, so a birth
        // date within the past year cannot be picked; the next three lines read this shifted date.
        calendar.add(Calendar.YEAR, -1);
        int max_year = calendar.get(Calendar.YEAR);
        int max_month = calendar.get(Calendar.MONTH);
        int max_day = calendar.get(Calendar.DAY_OF_MONTH);

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(activity)
                .spinnerTheme(R.style.DatePickerSpinner)
                .maxDate(max_year, max_month, max_day)
                .callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picked date goes into both sets of fields, so the next opening of
                        // the picker starts on it. monthOfYear is zero-based, so 2 becomes month 3
                        // in both strings. leadZero is applied to month and day in the tag but
                        // only to the month in the text.
                        slYear = year;
                        slDayOfMonth = dayOfMonth;
                        slMonthOfYear = monthOfYear;
                        yearFromDob = year;
                        monFromDob = monthOfYear;
                        dayFromDob = dayOfMonth;
                        edBirth.setText(String.format(Locale.getDefault(), "%d/%s/%d", slDayOfMonth, Helper_Method.leadZero(slMonthOfYear + 1), slYear));
                        edBirth.setTag(String.format(Locale.getDefault(), "%d-%s-%s", slYear, Helper_Method.leadZero(slMonthOfYear + 1), Helper_Method.leadZero(slDayOfMonth)));
                    }
                });

        // With no shown date the picker opens on the date held in slYear, slMonthOfYear and
        // slDayOfMonth, which start at today; once a date is shown it opens on that date, parsed
        // from the server or picked.
        if(edBirth.getText().toString().isEmpty())
           builder.defaultDate(slYear, slMonthOfYear, slDayOfMonth);
        else
            builder.defaultDate(yearFromDob, monFromDob, dayFromDob);

        builder.build().show();

    }

    private void getPageData() {
        name = edName.getText().toString().trim();
        // The tag, not the visible text, supplies the date; an untouched or unparsed birth field
        // gives an empty string, which formValid accepts.
        birth = edBirth.getTag() == null ? "" : edBirth.getTag().toString().trim();
        mobile = edMobile.getText().toString().trim();
        email = edEmail.getText().toString().trim();

        // Clears earlier errors first, so only the result of this validation is shown.
        Helper_Method.removeError(textInputLayouts);
        if (formValid()) sendData();
        else Helper_Method.toaster(activity, getString(R.string.form_incomplete));
    }

    private static String encodeParam(String value) {
        try {
            // UTF-8 is always supported in Java, so the fallback to the raw value is not expected
            // to run. URLEncoder turns spaces into +, so the space replacement in sendData only
            // affects member_id and dob, which are not encoded.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void sendData() {
        // Every value goes in the query string of a GET; member_id and birth are appended without
        // encoding.
        final String url = Server_Url.PROF_DETAIL_UPDATE + "?member_id=" + sharedPreferenceManager.getUserMemberId()+ "&member_name=" + encodeParam(name) + "&contact=" + encodeParam(mobile)+
                "&email_id=" + encodeParam(email) + "&dob=" + birth ;
        String newUrl=url.replace(" ", "%20");

        Helper_Method.showDialog(activity);
        StringRequest req = new StringRequest(Request.Method.GET, newUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Edit onResponse: " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when message or error_msg is missing, and the catch turns
                    // that into the generic warning.
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        Helper_Method.hideDialog();
                        Helper_Method.toaster(activity, activity.getString(R.string.data_updated));
                        // On success the screen closes through the overridden onBackPressed.
                        activity.onBackPressed();
                    }
                    else if (jsonObject.getString("message").equalsIgnoreCase("fail")){
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "process failed", jsonObject.getString("error_msg"), true);
                    }
                    else {
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "process failed",activity.getString(R.string.error_something_wrong), true);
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
                // A failure only logs and hides the dialog, so the form stays open for another
                // try.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(req);

    }

    /**
     * Checks stop at the first problem, so at most one field shows an error. Birth is never
     * checked, and email is only checked for emptiness. Mobile needs at least ten characters after
     * trimming, so nine digits fail and ten pass.
     */
    private boolean formValid() {
        boolean valid=false;

        if (name.isEmpty()) Helper_Method.setErrorBelow(txName, getString(R.string.error_field_required));
        else if (email.isEmpty()) Helper_Method.setErrorBelow(txEmail, getString(R.string.error_field_required));
        else if (mobile.isEmpty()) Helper_Method.setErrorBelow(txMobile, getString(R.string.error_field_required));
        else if (mobile.length()<10) Helper_Method.setErrorBelow(txMobile, getString(R.string.error_invalid_mobile));
        else valid=true;

        return  valid;
    }

    private void bindViews() {
        edName=findViewById(R.id.edName);
        edEmail=findViewById(R.id.edEmail);
        edBirth=findViewById(R.id.edBirth);
        edMobile=findViewById(R.id.edMobile);

        txName=findViewById(R.id.txName);
        txBirth=findViewById(R.id.txBirth);
        txEmail=findViewById(R.id.txEmail);
        txMobile=findViewById(R.id.txMobile);

        textInputLayouts =new TextInputLayout[]{txName,txEmail,txBirth,txMobile};
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id=item.getItemId();
        // Toolbar up takes the same fade exit as the system back key, and true is returned for
        // every item, marking it handled.
        if(id==android.R.id.home) onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling without calling super, so closing depends on
        // Helper_Method.finish_anim_fade.
        Helper_Method.finish_anim_fade(activity);
    }
}
