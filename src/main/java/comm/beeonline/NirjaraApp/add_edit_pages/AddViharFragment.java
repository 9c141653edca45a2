/*
 * Collects a new vihar stay's name, mobile number, city, address and number of nearby families,
 * checks that each is filled and submits them as a GET query. Tapping the address field opens the
 * Places autocomplete overlay, and onActivityResult fills in the address and keeps its latitude
 * and longitude for the request. The add button runs checkForm, which passes the trimmed mobile
 * number to send_data only once every field passes. A success reply stores the returned "data"
 * object, shows a toast and goes back.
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
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Adds a vihar stay: the form EditViharFragment edits, sent to ADD_VIHAR. The added stay is left in
 * Helper_Variable.addedVihar, where the vihar page shows it on its map when it opens again.
 * */
public class AddViharFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "AddViharFragment ";
    /**
     * onActivityResult matches this code to pick out the place picker's result.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    /**
     * The coordinates stay empty until a place is picked and are sent as they stand.
     */
    private String mParam1, mParam2, sLatitude = "", sLongitude = "";
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private EditText vhrName, vhrLocation, vhrCity, vhrFamilies, vhrMobile;
    private TextInputLayout nameWrapper, addrWrapper, cityWrapper, familiesWrapper, mobileWrapper;

    public AddViharFragment() {
        // Required empty public constructor
    }

    public static AddViharFragment newInstance(String param1, String param2) {
        AddViharFragment fragment = new AddViharFragment();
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
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the fragment_edit_vihar layout, so every id looked up below, including the add
        // button btnAddSamajSeva, has to exist in that layout.
        View view = inflater.inflate(R.layout.fragment_edit_vihar, container, false);
        if (getActivity() != null)
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        Helper_Method.setupUI(view.findViewById(R.id.parent), activity);
        vhrName = view.findViewById(R.id.vhrName);
        vhrCity = view.findViewById(R.id.vhrCity);
        vhrMobile = view.findViewById(R.id.vhrMobile);
        vhrLocation = view.findViewById(R.id.vhrLocation);
        vhrFamilies = view.findViewById(R.id.vhrFamilies);
        nameWrapper = view.findViewById(R.id.nameWrapper);
        addrWrapper = view.findViewById(R.id.addrWrapper);
        cityWrapper = view.findViewById(R.id.cityWrapper);
        mobileWrapper = view.findViewById(R.id.mobileWrapper);
        familiesWrapper = view.findViewById(R.id.familiesWrapper);
        // The address field and the add button both dispatch to onClick by view id.
        vhrLocation.setOnClickListener(this);
        view.findViewById(R.id.btnAddSamajSeva).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vhrLocation:
                try {
                    // The picker's result comes back to onActivityResult under this request code.
                    startActivityForResult(new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(activity),
                            PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    // Without usable Play services the exception is only printed and no picker
                    // opens.
                    e.printStackTrace();
                }
                break;
            case R.id.btnAddSamajSeva:
                checkForm();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Coordinates are kept as decimal strings for the url. Cancelling the picker leaves
            // the previous address and coordinates in place.
            Place place = PlaceAutocomplete.getPlace(activity, data);
            sLatitude = String.valueOf(place.getLatLng().latitude);
            sLongitude = String.valueOf(place.getLatLng().longitude);
            vhrLocation.setText(place.getAddress().toString().trim());
        }
    }

    private void checkForm() {
        // The mobile number is trimmed once and reused for the checks and the request, so
        // surrounding spaces are neither counted nor sent. An empty number gets the required-field
        // error, while a non-empty one shorter than 10 characters, such as "12345", gets the
        // invalid-mobile error.
        String mobile = vhrMobile.getText().toString().trim();
        // Clears earlier errors so that only the first failing field is flagged.
        Helper_Method.removeError(nameWrapper, mobileWrapper, cityWrapper, addrWrapper, familiesWrapper);
        // in form order, as EditViharFragment checks them
        if (vhrName.getText().toString().trim().isEmpty())
            Helper_Method.setErrorBelow(nameWrapper, getString(R.string.error_field_required));
        else if (mobile.isEmpty())
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_field_required));
        else if (mobile.length() < 10)
            Helper_Method.setErrorBelow(mobileWrapper, getString(R.string.error_invalid_mobile));
        else if (vhrCity.getText().toString().trim().isEmpty())
            Helper_Method.setErrorBelow(cityWrapper, getString(R.string.error_field_required));
        else if (vhrLocation.getText().toString().trim().isEmpty())
            Helper_Method.setErrorBelow(addrWrapper, getString(R.string.error_field_required));
        else if (vhrFamilies.getText().toString().trim().isEmpty())
            Helper_Method.setErrorBelow(familiesWrapper, getString(R.string.error_field_required));
        else {
            // Returning here skips the incomplete-form toast.
            send_data(mobile);
            return;
        }
        // Shown together with whichever inline error was set.
        Helper_Method.toaster(activity, getString(R.string.form_incomplete));
    }

    private void send_data(String mobile) {
        // Each text field is trimmed and passed through Uri.encode so that spaces and '&' stay
        // inside their own parameter; coordinates, language and member id are appended unencoded.
        String url = (Server_Url.ADD_VIHAR + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&name=" + Uri.encode(vhrName.getText().toString().trim())
                + "&contact=" + Uri.encode(mobile)
                + "&city=" + Uri.encode(vhrCity.getText().toString().trim())
                + "&vihar_address=" + Uri.encode(vhrLocation.getText().toString().trim())
                + "&jain_family_around=" + Uri.encode(vhrFamilies.getText().toString().trim())
                + "&vihar_latitude=" + sLatitude + "&vihar_longitude=" + sLongitude);
        // The dialog shown here is hidden first in both listeners.
        Helper_Method.showDialog(activity);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper_Method.hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        // Stored before onBackPressed, so it is in place when the previous page
                        // comes back. A missing "data" object throws and leads to the generic
                        // warning instead of the toast.
                        Helper_Variable.addedVihar = jsonObject.getJSONObject("data");
                        Helper_Method.toaster(activity, getString(R.string.vihar_added));
                        activity.onBackPressed();
                    } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
                        // A "fail" reply shows the server's error_msg; any other message value
                        // gets the generic text.
                        Helper_Method.warnUser(activity, "process failed", jsonObject.getString("error_msg"), true);
                    } else {
                        Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error is only logged after the dialog is hidden; the user sees
                // no message and the form keeps its values.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // A new Volley request queue is built from the activity for this request.
        Volley.newRequestQueue(activity).add(request);
    }
}
