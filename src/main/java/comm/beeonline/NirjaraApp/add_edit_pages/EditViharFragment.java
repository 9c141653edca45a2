/*
 * Lets the user edit an existing vihar stay record. The form is filled from the ViharStay_Data
 * passed through newInstance. The location field opens the Places autocomplete picker, and the
 * save button checks the fields and sends them to the server in one GET request. checkForm copies
 * the EditText values into string fields; formValid checks them in a fixed order and send_data
 * puts them into the query string. The coordinates start as the record's own and change only when
 * the picker returns a place.
 */
package comm.beeonline.NirjaraApp.add_edit_pages;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.ViharStay_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both the save button and the location field, and as the focus
 * listener for the location field.
 */
public class EditViharFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Key under which the record to edit travels as a Serializable.
     */
    private static final String ARG_PARAM3 = "param3";
    private static final String TAG = "EditViharFragment ";

    /**
     * Toolbar title parts, handed to HomeActivity.updateToolbarTitle in onCreateView.
     */
    private String mParam1, mParam2;
    /**
     * The record being edited: its fields fill the form and getDetail supplies the vihar_stay_id
     * sent on save. setFormData reads it without a check, so it must be non-null before
     * onCreateView runs.
     */
    private ViharStay_Data viharStay_data;

    private EditText vhrName, vhrLocation, vhrCity, vhrFamilies;
    private TextInputLayout nameWrapper, addrWrapper, cityWrapper, familiesWrapper;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private Button btnAddSamajSeva;
    /**
     * Copies of the form taken in checkForm, which formValid and send_data read instead of the
     * EditTexts. The two coordinates differ: only setFormData and the place picker set them, and
     * no typed field changes them.
     */
    private String name, addrName, cityName, families, sLatitude, sLongitude;

    /**
     * Lets onActivityResult tell the picker's result apart from other results delivered to this
     * fragment.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    private TextInputLayout mobileWrapper;
    private EditText vhrMobile;
    private String mobile;
    /**
     * The five wrappers, so Helper_Method.removeError can clear every earlier error in one call.
     */
    private TextInputLayout[] textInputLayouts;


    public EditViharFragment() {
        // Required empty public constructor
    }


    /**
     * Puts the title parts and the record into the arguments bundle, which the framework keeps
     * when it recreates the fragment; onCreate reads them back from there.
     */
    public static EditViharFragment newInstance(String param1, String param2, ViharStay_Data viharStay_data) {
        EditViharFragment fragment = new EditViharFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putSerializable(ARG_PARAM3, viharStay_data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            viharStay_data = (ViharStay_Data) getArguments().getSerializable(ARG_PARAM3);
        }
        // The activity and preference manager are kept for the dialog, toast and request helpers
        // that run later from callbacks.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View vihar_layout = inflater.inflate(R.layout.fragment_edit_vihar, container, false);
        // The stored activity is cast to HomeActivity, so this fragment must be hosted by one.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }

        Helper_Method.setupUI(vihar_layout.findViewById(R.id.parent), activity);

        bindViews(vihar_layout);
        // setFormData writes into the views that bindViews finds, so it must come after it.
        setFormData();

        btnAddSamajSeva.setOnClickListener(this);
        // Both listeners go on the location field. In touch mode the first tap on an EditText only
        // gives it focus, which onFocusChange catches. Later taps while it keeps focus arrive as
        // clicks.
        vhrLocation.setOnFocusChangeListener(this);
        vhrLocation.setOnClickListener(this);
        return vihar_layout;
    }

    private void setFormData() {

        // Each getter's value is trimmed, so none of them may return null.
        vhrName.setText(viharStay_data.getName().trim());
        vhrCity.setText(viharStay_data.getCity().trim());
        vhrMobile.setText(viharStay_data.getNumber().trim());
        vhrLocation.setText(viharStay_data.getAddress().trim());
        vhrFamilies.setText(viharStay_data.getFamilies().trim());
        // Coordinates stay strings and later go into the URL unencoded.
        sLatitude = viharStay_data.getvLat();
        sLongitude = viharStay_data.getvLng();
    }


    // this override for when vhrLocation has focus and user will tap on it
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v.getId() == R.id.vhrLocation && hasFocus) {
            // Only gaining focus opens the picker; losing focus does nothing.
            callPlaceIntent();
        }
    }

    // override for vhrLocation , when user will click on it
    @Override
    public void onClick(View view) {

        // Clicks on any other view fall through with no action.
        switch (view.getId()) {

            case R.id.vhrLocation:
                callPlaceIntent();
                break;

            case R.id.btnAddSamajSeva:
                checkForm();
                break;
        }
    }


    private void callPlaceIntent() {
        // MODE_OVERLAY shows the search over the current screen. If Play services are missing or
        // need repair, the exception is only printed and no picker opens, so the field keeps its
        // text.
        try {
            Intent intent =
                    new PlaceAutocomplete
                            .IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(activity);

            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(activity, data);

                LatLng latLng = place.getLatLng();
                // A picked place replaces the record's own coordinates, which setFormData kept in
                // sLatitude and sLongitude.
                sLatitude = String.valueOf(latLng.latitude);
                sLongitude = String.valueOf(latLng.longitude);
                vhrLocation.setText(place.getAddress().toString().trim());
            }
            else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(activity, data);
                // On an error or a cancel, the earlier address and coordinates stay as they were.
                Log.i(TAG, status.getStatusMessage());
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                // The user canceled the operation.
                Helper_Method.sout("Cancelled by user.");
            }
        }
    }


    /**
     * Reads all five fields, clears old errors, then validates. send_data runs only when every
     * field passes; otherwise a toast says the form is incomplete.
     */
    public void checkForm() {

        name = vhrName.getText().toString().trim();
        mobile = vhrMobile.getText().toString().trim();
        cityName = vhrCity.getText().toString().trim();
        families = vhrFamilies.getText().toString().trim();
        addrName = vhrLocation.getText().toString().trim();

        // Clearing first leaves only the error set by this check visible.
        Helper_Method.removeError(textInputLayouts);

        if (formValid()) {

            send_data();
        } else {
            Helper_Method.toaster(activity, getString(R.string.form_incomplete));
        }
    }

    private void send_data() {

        // The typed values are encoded with Uri.encode, so an '&', '=' or '#' in a field stays in
        // its value.
        String url = (Server_Url.EDIT_VIHAR + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id="
                + sharedPreferenceManager.getUserMemberId() + "&name=" + Uri.encode(name) + "&contact=" + Uri.encode(mobile)
                + "&city=" + Uri.encode(cityName) + "&vihar_address=" + Uri.encode(addrName) + "&jain_family_around="
                + Uri.encode(families) + "&vihar_stay_id=" + viharStay_data.getDetail() +
                "&vihar_latitude=" + sLatitude + "&vihar_longitude=" + sLongitude).replace(" ", "%20");

        // The progress dialog is hidden again on every response path below, including the JSON
        // failure and network error paths.
        Helper_Method.showDialog(activity);

        // A new Volley request queue is built for each save.
        StringRequest stringRequest =
                new StringRequest(Request.Method.GET,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {

                                    JSONObject responseObj = new JSONObject(response);

                                    // The reply must be JSON with a message field. "success" and
                                    // "fail" are matched ignoring case, and a missing message key
                                    // throws JSONException, which is handled in the catch below.
                                    if (responseObj.getString("message").equalsIgnoreCase("success")) {

                                        Helper_Method.hideDialog();

                                        Helper_Method.toaster(activity, "Vihar Data Updated !!");
                                        activity.onBackPressed();

                                    } else if (responseObj.getString("message").equalsIgnoreCase("fail")) {

                                        Helper_Method.hideDialog();
                                        // On "fail" the server's error_msg text is shown in the
                                        // warning.
                                        Helper_Method.warnUser(activity, "process failed", responseObj.getString("error_msg"), true);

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
                                // A network or HTTP error is only logged; the user sees the dialog
                                // close with no message.
                                Log.e(TAG, "onErrorResponse: ", error);
                                Helper_Method.hideDialog();
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        Map<String, String> headers = new HashMap<>();
                        // This is the only header sent; the request has no body, since every value
                        // is in the URL.
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        return headers;
                    }
                };

        // Adding request to volley request queue
        Volley.newRequestQueue(activity).add(stringRequest);
    }


    /**
     * Checks name, mobile, city, address and families in that order and stops at the first
     * failure, putting one error under that field. Example: name "Ram" and mobile "98765" pass the
     * empty checks, but 5 < 10, so the invalid-mobile error goes under mobileWrapper and city is
     * never checked. Length of at least 10 is the only rule on mobile beyond being non-empty.
     */
    private boolean formValid() {

        boolean valid = false;

        if (name.isEmpty()) {
            Helper_Method.setErrorBelow(nameWrapper, getString(R.string.error_field_required));
        } else if (mobile.isEmpty()) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_field_required));
        } else if (mobile.length()<10) {
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_invalid_mobile));
        } else if (cityName.isEmpty()) {
            Helper_Method.setErrorBelow(cityWrapper, getString(R.string.error_field_required));
        } else if (addrName.isEmpty()) {
            Helper_Method.setErrorBelow(addrWrapper, getString(R.string.error_field_required));
        } else if (families.isEmpty()) {
            Helper_Method.setErrorBelow(familiesWrapper, getString(R.string.error_field_required));
        } else {
            valid = true;
        }

        return valid;
    }


    // method to initialize all views
    private void bindViews(View view) {

        // EditText view
        vhrName = view.findViewById(R.id.vhrName);
        vhrCity = view.findViewById(R.id.vhrCity);
        vhrMobile = view.findViewById(R.id.vhrMobile);
        vhrLocation = view.findViewById(R.id.vhrLocation);
        vhrFamilies = view.findViewById(R.id.vhrFamilies);

        // TextInputLayout
        nameWrapper = view.findViewById(R.id.nameWrapper);
        addrWrapper = view.findViewById(R.id.addrWrapper);
        cityWrapper = view.findViewById(R.id.cityWrapper);
        mobileWrapper = view.findViewById(R.id.mobileWrapper);
        familiesWrapper = view.findViewById(R.id.familiesWrapper);

        // button reference
        btnAddSamajSeva = view.findViewById(R.id.btnAddSamajSeva);

        textInputLayouts = new TextInputLayout[]{nameWrapper, mobileWrapper,
                cityWrapper, addrWrapper, familiesWrapper};
    }

}
