/*
 * Collects a holiday enquiry (destination, start date, number of people, number of days and food
 * preference) and sends it to the server as query parameters of a Volley GET request. The
 * destinations come from the static Helper_Variable.holidaysList and fill a searchable spinner
 * whose position 0 is a placeholder. Clicks go to onClick: the date field opens a date picker that
 * stores the chosen date in the field's tag, and the submit button, once a destination is picked,
 * calls sendEnquiry. sendEnquiry gathers the form values, formValid checks them and send_data
 * makes the request. A success response returns to the previous screen by calling onBackPressed.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.shawnlin.numberpicker.NumberPicker;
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
 * A simple {@link Fragment} subclass.
 * Use the {@link HolidaysFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HolidaysFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "HolidaysFragment ";
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	/**
	 * The number of people and the number of days are read from these NumberPickers, not from the
	 * EditTexts.
	 */
	private NumberPicker hlPeoplePicker, hlDaysPicker;
	private Button btnHolidays;
	private RadioGroup rbgType;
	private String mParam1;
	private String mParam2;
	private Activity activity;
	private TextInputLayout dateWrapper, peopleWrapper, daysWrapper;
	private EditText hlPeople, hlDate, hlDays;
	private SearchableSpinner spDestinations;
	/**
	 * Index 0 is the placeholder, so a spinner position maps directly to the same index in this
	 * list.
	 */
	private ArrayList<Item_Data> destList;
	private Calendar calendar;
	/**
	 * These are set in onClick and sendEnquiry, then read by formValid and send_data.
	 */
	private String holi_date, no_days, no_person, food, dest_id;
	/**
	 * The inflated view is kept so that sendEnquiry can look up the checked radio button by its
	 * id.
	 */
	private View fragView;
	private SharedPreferenceManager sharedPreferenceManager;

	public HolidaysFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment HolidaysFragment.
	 */
	public static HolidaysFragment newInstance(String param1, String param2) {
		HolidaysFragment fragment = new HolidaysFragment();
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
		//declear SharedPreferenceManager class
		sharedPreferenceManager = new SharedPreferenceManager(activity);
		// The calendar is captured once, so the date picker always opens on the date the fragment
		// was created, not on the last date picked.
		calendar = Calendar.getInstance(TimeZone.getDefault());
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_holidays, container, false);
		fragView = view;
		if (getActivity() != null) {
			((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
		}

		// bindViews must run first because every later step uses the views it assigns.
		bindViews(view);

		// destList must exist before setDestinations clears and fills it.
		destList = new ArrayList<>();

		spDestinations.setTitle(getString(R.string.select_a_destination));
		setDestinations();

		btnHolidays.setOnClickListener(this);
		hlDate.setOnClickListener(this);

		spDestinations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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
	 * If holidaysList is null, or a JSON error happens partway through, setAdapter is never
	 * reached and the spinner has no items. For example, two destinations give a three-item list
	 * with the placeholder at index 0.
	 */
	private void setDestinations() {
		JSONArray jsonArrDest = Helper_Variable.holidaysList;
		if (jsonArrDest != null) {
			try {
				spDestinations.setTitle(getString(R.string.select_a_destination));
				destList.clear();
				destList.add(new Item_Data("0", getString(R.string.select_a_destination)));
				for (int i = 0; i < jsonArrDest.length(); i++) {
					JSONObject jobjDest = jsonArrDest.getJSONObject(i);
					destList.add(new Item_Data(jobjDest.getString("destination_id"), jobjDest.getString("destination")));
				}
				// ArrayAdapter shows each item through its toString, so the label comes from
				// Item_Data.toString.
				spDestinations.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_item, destList));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnHolidays:
				//if spinner selection is not the default 'Select a destination' item
				if (spDestinations.getSelectedItemPosition() != 0) {
					// The selected item is the Item_Data at the same index, and its id becomes the
					// destination_id parameter.
					Item_Data item_data = (Item_Data) spDestinations.getItemAtPosition(spDestinations.getSelectedItemPosition());
					if (item_data != null) {
						dest_id = item_data.getId();
					}
					sendEnquiry();
				} else
					Helper_Method.setSpinnerError(spDestinations, getString(R.string.error_field_required));
				break;
			case R.id.hlDate:
				//Open Date Picker method
				openDatePicker(hlDate);
				break;
		}
	}

	private void sendEnquiry() {
		// the tag holds the picked date and stays unset until a date is chosen
		holi_date = hlDate.getTag() != null ? hlDate.getTag().toString().trim() : "";
		no_person = String.valueOf(hlPeoplePicker.getValue());
		no_days = String.valueOf(hlDaysPicker.getValue());
		// The current time is added after the picked date. For example, "2025-03-05" at 9:07:03
		// becomes "2025-03-05  9:07:03", because %k pads a one-digit hour with a space.
		Time now = new Time(Time.getCurrentTimezone());
		now.setToNow();
		String hms = now.format("%k:%M:%S");
		if (!holi_date.isEmpty()) {
			holi_date = holi_date + " " + hms;
		}
		// The food preference sent is the visible label of the checked radio button.
		RadioButton radioButton = fragView.findViewById(rbgType.getCheckedRadioButtonId());
		food = radioButton.getText().toString();
		// The old date error is cleared first, so formValid shows it again only if the date is
		// still empty.
		Helper_Method.removeError(dateWrapper);
		if (formValid()) {
			send_data();
		} else {
			Helper_Method.toaster(activity, getString(R.string.form_incomplete));
		}
	}

	//Send enquiry data to server for process
	private void send_data() {
		// The destination, date and counts go into the URL as they are, while the food choice,
		// member name and email are encoded with Uri.encode.
		String url = Server_Url.ENQI_HOLIDAY + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" + sharedPreferenceManager.getUserMemberId()
				+ "&destination_id=" + dest_id + "&when=" + holi_date + "&how_many_people=" + no_person + "&no_of_days=" + no_days + "&food_preference=" + Uri.encode(food)
				+ "&member_name=" + Uri.encode(sharedPreferenceManager.getUserJsonObject().optString("member_name")) + "&email_id=" + Uri.encode(sharedPreferenceManager.getUserJsonObject().optString("email_id"));
		// The name, email and food choice are encoded; the spaces of the date become %20 here.
		url = url.replace(" ", "%20");
		// The blocking dialog is shown here, and every response path, including JSON and network
		// errors, hides it.
		Helper_Method.showDialog(activity);
		// Volley request to server
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonString) {
						//callback if request is succeed
						try {
							JSONObject jsonObject = new JSONObject(jsonString);
							if (jsonObject.getString("message").equalsIgnoreCase("success")) {
								Helper_Method.hideDialog();
								Helper_Method.toaster(activity, "Enquiry Posted. Thank You!!");
								// Going back after success closes the form.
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
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						//callback if request is failed
						Log.e(TAG, "onErrorResponse: ", volleyError);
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
		// Each submission creates a new request queue.
		Volley.newRequestQueue(activity).add(stringRequest);
	}

	//Enquiry form validation
	private boolean formValid() {
		boolean valid = true;
		//If spinner selection is the default 'Select a destination' item
		if (spDestinations.getSelectedItemPosition() == 0) {
			valid = false;
			Helper_Method.setSpinnerError(spDestinations, getString(R.string.error_field_required));
		} else {
			if (holi_date.isEmpty()) {
				valid = false;
				Helper_Method.setErrorBelow(dateWrapper, getString(R.string.error_field_required));
			}
		}
		return valid;
	}

	//Open Date Picker method with selected date format
	public void openDatePicker(final EditText editText) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(activity, android.R.style.Theme_Material_Dialog,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int selectedYear,
					                      int selectedMonth, int selectedDay) {
						// DatePicker months start at 0, so 1 is added. Choosing 5 March 2025 gives
						// the tag "2025-03-05" and the text "5/03/2025"; the text pads only the
						// month.
						selectedMonth += 1;
						// The tag keeps the ISO-style date that sendEnquiry sends, while the text
						// is only for display.
						editText.setTag(String.format(Locale.getDefault(), "%d-%s-%s", selectedYear, Helper_Method.leadZero(selectedMonth), Helper_Method.leadZero(selectedDay)));
						editText.setText(String.format(Locale.getDefault(), "%d/%s/%d", selectedDay, Helper_Method.leadZero(selectedMonth), selectedYear));
					}
				}, year, month, day);
		// Setting the minimum date to now blocks the choice of any past day.
		datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
		datePickerDialog.show();
	}

	private void bindViews(View view) {
		btnHolidays = view.findViewById(R.id.btnHolidays);
		spDestinations = view.findViewById(R.id.spDestinations);
		rbgType = view.findViewById(R.id.rbgType);
		hlDate = view.findViewById(R.id.hlDate);
		hlDays = view.findViewById(R.id.hlDays);
		hlPeople = view.findViewById(R.id.hlPeople);
		peopleWrapper = view.findViewById(R.id.peopleWrapper);
		dateWrapper = view.findViewById(R.id.dateWrapper);
		daysWrapper = view.findViewById(R.id.daysWrapper);
		hlPeoplePicker = view.findViewById(R.id.hlPeoplePicker);
		hlDaysPicker = view.findViewById(R.id.hlDaysPicker);
	}
}
