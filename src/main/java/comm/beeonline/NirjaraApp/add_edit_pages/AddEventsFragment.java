/*
 * Shows a form for adding an event, lets the user fill its dates and times through picker dialogs,
 * validates the required fields and submits everything to the server as a Volley GET query string.
 * onCreateView binds the views and routes their clicks to onClick. The submit button runs
 * checkForm, which copies the inputs into the instance fields, URL-encodes most of them, validates
 * them with formValid and then calls send_data. The string fields are the state shared by those
 * three methods, so checkForm must fill them first. On success the form is cleared and the host
 * HomeActivity swaps in EventsImageFragment with the id the server returned.
 */
package comm.beeonline.NirjaraApp.add_edit_pages;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_more.EventsImageFragment;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEventsFragment extends Fragment implements View.OnClickListener {
    /**
     * Keys for the two strings that newInstance stores and onCreate reads back; they are passed on
     * to the host's toolbar title.
     */
    private static final String ARG_PARAM1 = "param1", ARG_PARAM2 = "param2";
    private static final String TAG = "AddEventsFragment ";
    private String mParam1, mParam2;
    private Activity activity;

    //with actual variables
    private String title, info, organizer, address, person, mobile, email, date_start, date_end, time_start, time_end;

    //with UI components
    private EditText evTitle, evInfo, evOrganizer, evAddress, evDateStart, evTimeStart, evDateEnd, evTimeEnd,
            evPerson, evEmail, evMobile;
    private Button btnAddEvent;

    //with Date/time picker variables
    private Calendar calendar;

    //with validation variables
    private TextInputLayout dateStartWrapper, titleWrapper, organizerWrapper, addrWrapper, infoWrapper,
            personWrapper, emailWrapper, mobileWrapper, dateEndWrapper, timeStartWrapper, timeEndWrapper;
    /**
     * Holds every wrapper, built in bindViews, so that all old error messages can be cleared in
     * one call before each validation pass.
     */
    private TextInputLayout[] textInputLayouts;

    //with other variables
    private SharedPreferenceManager sharedPreferenceManager;

    /**
     * The framework re-creates fragments through this empty constructor, so the inputs are passed
     * through the arguments bundle and not through constructor parameters.
     */
    public AddEventsFragment() {
    }

    /**
     * The values go into the arguments bundle so they survive when the fragment is re-created;
     * onCreate copies them into mParam1 and mParam2.
     */
    public static AddEventsFragment newInstance(String param1, String param2) {
        AddEventsFragment fragment = new AddEventsFragment();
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

        // The activity is cached here and used for every dialog, toast and request later on.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
        // The calendar is read only once, at creation, so the date picker always opens on the day
        // the fragment was created.
        calendar = Calendar.getInstance(TimeZone.getDefault());
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_events, container, false);
        // The check is on getActivity(), but the cast uses the cached field; the host must be a
        // HomeActivity or this cast throws.
        if (getActivity() != null)
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);

        //setup ui
        Helper_Method.setupUI(view.findViewById(R.id.parent), activity);

        //bind views with the UI
        bindViews(view);

        //set listeners with the views
        evDateStart.setOnClickListener(this);
        // All four date and time fields and the button share this fragment's onClick; the date and
        // time fields get their text only from the pickers.
        evDateEnd.setOnClickListener(this);
        evTimeStart.setOnClickListener(this);
        evTimeEnd.setOnClickListener(this);
        btnAddEvent.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.evDateEnd:
                openDatePicker(evDateEnd);
                break;
            case R.id.evDateStart:
                openDatePicker(evDateStart);
                break;
            case R.id.evTimeEnd:
                openTimePicker(evTimeEnd);
                break;
            case R.id.evTimeStart:
                openTimePicker(evTimeStart);
                break;
            case R.id.btnAddEvent:
                checkForm();
                break;
            default:
                break;
        }
    }

    //check validations
    private void checkForm() {
        // These snapshot reads must happen before formValid and send_data, which read only the
        // fields and never the views.
        title = evTitle.getText().toString();
        info = evInfo.getText().toString();
        organizer = evOrganizer.getText().toString();
        address = evAddress.getText().toString();
        person = evPerson.getText().toString();
        email = evEmail.getText().toString();
        mobile = evMobile.getText().toString();
        date_start = evDateStart.getText().toString();
        date_end = evDateEnd.getText().toString();
        time_start = evTimeStart.getText().toString();
        time_end = evTimeEnd.getText().toString();

        // Encoding runs before validation. An empty string encodes to an empty string, so the
        // isEmpty checks in formValid still work. Mobile is encoded in send_data, and the dates are
        // not encoded.
        try {
            info = URLEncoder.encode(info, "UTF-8");
            address = URLEncoder.encode(address, "UTF-8");
            title = URLEncoder.encode(title, "UTF-8");
            organizer = URLEncoder.encode(organizer, "UTF-8");
            person = URLEncoder.encode(person, "UTF-8");
            email = URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //removing all previous error message before checking for new error
        Helper_Method.removeError(textInputLayouts);

        // formValid marks only the first failing field. The toast is shown in addition to that
        // inline error.
        if (formValid())
            send_data();
        else
            Helper_Method.toaster(activity, getString(R.string.form_incomplete));
    }

    /**
     * Builds the request from the fields that checkForm filled. For example, date_start
     * "03/5/2024" with time_start "10:30 AM" becomes "05 Mar 2024 - 10:30 am", with the month name
     * depending on the default locale.
     */
    private void send_data() {

        System.out.println("from date----"+ date_start);
        System.out.println("end date----"+ date_end);

        // If the date text does not parse, dateConverterFromWeb returns null, and the
        // concatenation then yields "null - ..." and not an exception.
        String eventStartDate = dateConverterFromWeb(date_start)+" - "+time_start.toLowerCase();
        String eventEndDate = dateConverterFromWeb(date_end)+" - "+time_end.toLowerCase();

        // The address is sent twice, as event_location and as event_venue. Language and member id
        // come from shared preferences and are added unencoded, while mobile goes through
        // Uri.encode here because checkForm left it raw.
        String addUrl = Server_Url.POST_ADD_EVENTS +
                "?lang=" + sharedPreferenceManager.getUserLang() +
                "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                "&contact=" + Uri.encode(mobile) +
                "&event_location=" + address +
                "&event_venue=" + address +
                "&event_description=" + info +
                "&contact_person=" + person +
                "&event_organizer=" + organizer +
                "&email=" + email +
                "&event_title=" + title +
                "&event_from=" + eventStartDate +
                "&event_to=" + eventEndDate;
        // The unencoded parts, the dates, still contain spaces, for example
        // "dd MMM yyyy - hh:mm am". This turns those spaces into %20 so the URL stays valid.
        addUrl = addUrl.replace(" ", "%20");
        Helper_Method.sout("Evets addUrl---" + addUrl);
        // Every branch of both listeners below hides this progress dialog again.
        Helper_Method.showDialog(activity);
        // The server is expected to reply with JSON whose "message" is "success" or "fail"; any
        // other value gets the generic error.
        StringRequest request = new StringRequest(Request.Method.GET, addUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // On success, "data.last_inserted_id" is read and handed to
                    // EventsImageFragment along with a coloured title and this fragment's tag.
                    if (object.getString("message").equalsIgnoreCase("success")) {
                        String last_inserted_id;
                        last_inserted_id = object.optJSONObject("data").optString("last_inserted_id");

                        Helper_Method.hideDialog();
                        Helper_Method.toaster(activity, "Added Successfully. Thank You!!");
                        // The form is emptied before the fragment is swapped out.
                        clearData();

                        // This local title shadows the title field, which still holds the encoded
                        // event title.
                        String title = HomeActivity.color_title(activity.getString(R.string.image_name), activity.getString(R.string.upload));
                        String FRAG_TAG = "AddEventsFragment";
                        ((HomeActivity) activity).updateFragment(FRAG_TAG, EventsImageFragment.newInstance(title, FRAG_TAG, null, last_inserted_id));
                    } else if (object.getString("message").equalsIgnoreCase("fail")) {
                        Helper_Method.hideDialog();
                        // On "fail", the server's own error_msg text is shown to the user.
                        Helper_Method.warnUser(activity, "process failed", object.getString("error_msg"), true);
                    } else {
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                    }
                } catch (JSONException e) {
                    // This also catches a body that is not JSON, or one that lacks "message" or
                    // "error_msg", since getString throws JSONException for a missing key.
                    e.printStackTrace();
                    Helper_Method.hideDialog();
                    Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error is only logged and the dialog hidden; the user sees no
                // message.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            // All the data travels in the query string, so this content-type header goes with a
            // request that has no body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // A new request queue is built for each submission.
        Volley.newRequestQueue(activity).add(request);
    }

    /**
     * Converts a date string to "dd MMM yyyy"; if parsing fails it logs the error and returns the
     * input unchanged.
     */
    private String formatDate(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("m/dd/yyyy", Locale.getDefault());
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            Date date1 = sdf.parse(date);
            return sdf1.format(date1);
        } catch (ParseException ex) {
            Log.e("Exception", ex.getMessage());
        }
        return date;
    }

    /**
     * Same conversion with the pattern "mm/dd/yyyy"; on a ParseException the input is returned as
     * is.
     */
    private String formatDate1(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("mm/dd/yyyy", Locale.getDefault());
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            Date date1 = sdf.parse(date);
            return sdf1.format(date1);
        } catch (ParseException ex) {
            Log.e("Exception", ex.getMessage());
        }
        return date;
    }

    /**
     * Parses "MM/dd/yyyy" and reformats it as "dd MMM yyyy" in the default locale, for example
     * "03/5/2024" becomes "05 Mar 2024". It returns null for null input or for text that does not
     * parse.
     */
    public String dateConverterFromWeb(String dateInString){

        if (dateInString != null){

            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            Date date = null;
            try {
                date = formatter.parse(dateInString);
                dateInString = new SimpleDateFormat("dd MMM yyyy").format(date);
                return dateInString;
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * Empties all eleven inputs after a successful submit; any error shown on a wrapper is left in
     * place.
     */
    private void clearData() {
        evTitle.setText("");
        evInfo.setText("");
        evOrganizer.setText("");
        evAddress.setText("");
        evPerson.setText("");
        evEmail.setText("");
        evMobile.setText("");
        evDateStart.setText("");
        evDateEnd.setText("");
        evTimeStart.setText("");
        evTimeEnd.setText("");
    }

    //check form values valid
    private boolean formValid() {
        // Checks run in a fixed order and stop at the first failure, so only one error shows at a
        // time. Info, address and email are never required. Title, organizer and person are
        // already URL-encoded here, but encoding never turns non-empty text into empty text.
        if (title.isEmpty()) {
            Helper_Method.setErrorBelow(titleWrapper, getString(R.string.error_field_required));
        } else if (organizer.isEmpty()) {
            Helper_Method.setErrorBelow(organizerWrapper, getString(R.string.error_field_required));
        } else if (date_start.isEmpty()) {
            Helper_Method.setErrorBelow(dateStartWrapper, getString(R.string.error_field_required));
        } else if (date_end.isEmpty()) {
            Helper_Method.setErrorBelow(dateEndWrapper, getString(R.string.error_field_required));
        } else if (time_start.isEmpty())
            Helper_Method.setErrorBelow(timeStartWrapper, getString(R.string.error_field_required));
        else if (time_end.isEmpty())
            Helper_Method.setErrorBelow(timeEndWrapper, getString(R.string.error_field_required));
        else if (person.isEmpty()) {
            Helper_Method.setErrorBelow(personWrapper, getString(R.string.error_field_required));
        } else if (mobile.isEmpty()) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_field_required));
        } else if (mobile.length() < 10) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_invalid_mobile));
        } else
            return true;
        return false;
    }


    /**
     * Opens a date dialog on the calendar's date and writes the picked date into the given field
     * as month/day/year, the slash form that dateConverterFromWeb parses in send_data.
     */
    public void openDatePicker(final EditText editText) {
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, android.R.style.Theme_Material_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. The day and year are printed
                        // without padding, so 5 March 2024 ends in "/5/2024".
                        editText.setText(String.format(Locale.getDefault(), "%s/%d/%d", Helper_Method.leadZero(monthOfYear + 1), dayOfMonth, year));


                        String date = String.format(Locale.getDefault(), "%s/%d/%d", Helper_Method.leadZero(monthOfYear + 1), dayOfMonth, year);
                        // This conversion feeds only the debug prints; the field keeps the slash
                        // form.
                        String dateSelected =  dateConverterFromWeb(date);

                        System.out.println("date got---"+date);
                        System.out.println("date selecteddd--"+dateSelected);

                    }
                }, mYear, mMonth, mDay);
        // Days before the current moment cannot be picked, for both the start date and the end
        // date.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()); //this is for disable past date
        datePickerDialog.show();
    }

    public void openTimePicker(final EditText editText) {
        calendar.get(Calendar.HOUR_OF_DAY);
        calendar.get(Calendar.MINUTE);

        // The dialog opens at hour 0, minute 0, in 12-hour mode, as set by the trailing arguments;
        // the calendar reads above do not set its start time.
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, android.R.style.Theme_Material_Dialog,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Converts the 24-hour value to 12-hour: 0 becomes 12 AM, 12 stays 12 PM,
                        // and 13 with minute 5 becomes "01:05 PM". send_data later lowercases the
                        // AM/PM part.
                        String meridian = "AM";
                        if (hourOfDay >= 12) {
                            meridian = "PM";
                            hourOfDay %= 12;
                        }
                        if (hourOfDay == 0)
                            hourOfDay = 12;
                        String hours = String.valueOf(hourOfDay <= 9 ? "0" + hourOfDay : hourOfDay);
                        String min = String.valueOf(minute <= 9 ? "0" + minute : minute);
                        editText.setText(String.format("%s:%s %s", hours, min, meridian));
                    }
                }, 0, 0, false);
        timePickerDialog.show();
    }


    /**
     * This must run before onCreateView sets the listeners, which would otherwise be set on null
     * views; all ids come from the fragment_add_events layout.
     */
    private void bindViews(View view) {
        evTitle = view.findViewById(R.id.evTitle);
        evInfo = view.findViewById(R.id.evInfo);
        evOrganizer = view.findViewById(R.id.evOrganizer);
        evAddress = view.findViewById(R.id.evAddress);
        evDateStart = view.findViewById(R.id.evDateStart);
        evTimeStart = view.findViewById(R.id.evTimeStart);
        evDateEnd = view.findViewById(R.id.evDateEnd);
        evTimeEnd = view.findViewById(R.id.evTimeEnd);
        evPerson = view.findViewById(R.id.evPerson);
        evEmail = view.findViewById(R.id.evEmail);
        evMobile = view.findViewById(R.id.evMobile);

        titleWrapper = view.findViewById(R.id.titleWrapper);
        infoWrapper = view.findViewById(R.id.infoWrapper);
        organizerWrapper = view.findViewById(R.id.organizerWrapper);
        addrWrapper = view.findViewById(R.id.addrWrapper);
        dateStartWrapper = view.findViewById(R.id.dateStartWrapper);
        timeStartWrapper = view.findViewById(R.id.timeStartWrapper);
        dateEndWrapper = view.findViewById(R.id.dateEndWrapper);
        timeEndWrapper = view.findViewById(R.id.timeEndWrapper);
        personWrapper = view.findViewById(R.id.personWrapper);
        emailWrapper = view.findViewById(R.id.emailWrapper);
        mobileWrapper = view.findViewById(R.id.mobileWrapper);

        btnAddEvent = view.findViewById(R.id.btnAddEvent);

        // All eleven wrappers are included, even those of optional fields, so clearing errors
        // covers the whole form.
        textInputLayouts = new TextInputLayout[]{titleWrapper, infoWrapper, organizerWrapper, addrWrapper,
                dateStartWrapper, timeStartWrapper, dateEndWrapper, timeEndWrapper, personWrapper, emailWrapper, mobileWrapper};

    }
}
