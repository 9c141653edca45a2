/*
 * Collects a new temple's name, type, food and stay options, address, contact and details, checks
 * the required ones and submits them to the server as a GET query. Radio group listeners keep
 * type, food and stay in fields as the user picks. Tapping the address field opens the Places
 * autocomplete overlay, and onActivityResult writes back the chosen address along with its
 * latitude and longitude. The add button runs checkForm, which calls send_data only when title,
 * type and address are present; a success reply shows a toast and goes back.
 */
package comm.beeonline.NirjaraApp.add_edit_pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Adds a temple or sthanak: the form EditTempleFragment edits, sent to ADD_TEMPLE; the address and
 * its position come from the place picker.
 * */
public class AddTempleFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys for the two strings that are passed on to HomeActivity.updateToolbarTitle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "AddTempleFragment ";
    /**
     * onActivityResult matches this code to recognise the place picker's result; any other result
     * is passed over.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    /**
     * type stays empty until a type button is checked, food and stay stay "No" until their groups
     * change, and the coordinates stay empty until a place is picked. send_data sends these values
     * as they stand.
     */
    private String mParam1, mParam2, type = "", food = "No", stay = "No", sLatitude = "", sLongitude = "";
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private RadioGroup rbgType;
    private TextView typeErr;
    private EditText tmpInfo, tmpTitle, tmpLocation, tmpContactNo;
    private TextInputLayout titleWrapper, addrWrapper, infoWrapper, mobileWrapper;

    public AddTempleFragment() {
        // Required empty public constructor
    }

    public static AddTempleFragment newInstance(String param1, String param2) {
        AddTempleFragment fragment = new AddTempleFragment();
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
        final View view = inflater.inflate(R.layout.fragment_add_temple, container, false);
        // Runs only while getActivity() is non-null, and the cast then requires the host to be
        // HomeActivity.
        if (getActivity() != null)
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        Helper_Method.setupUI(view.findViewById(R.id.parent), activity);
        typeErr = view.findViewById(R.id.typeErr);
        rbgType = view.findViewById(R.id.rbgType);
        tmpInfo = view.findViewById(R.id.tmpInfo);
        tmpTitle = view.findViewById(R.id.tmpTitle);
        tmpLocation = view.findViewById(R.id.tmpLocation);
        tmpContactNo = view.findViewById(R.id.tmpContact);
        titleWrapper = view.findViewById(R.id.titleWrapper);
        addrWrapper = view.findViewById(R.id.addrWrapper);
        infoWrapper = view.findViewById(R.id.infoWrapper);
        mobileWrapper = view.findViewById(R.id.mobileWrapper);
        // the type is the checked button's tag, food and stay its text, as in EditTempleFragment
        rbgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks up the checked button in the root view, which is declared final so that
                // these anonymous listeners can use it.
                type = view.findViewById(checkedId).getTag().toString();
            }
        });
        ((RadioGroup) view.findViewById(R.id.rbgFood)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The layout's label text is what the server receives for is_food_available, so
                // changing the label changes the value that is sent.
                food = ((RadioButton) view.findViewById(checkedId)).getText().toString();
            }
        });
        ((RadioGroup) view.findViewById(R.id.rbgStay)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                stay = ((RadioButton) view.findViewById(checkedId)).getText().toString();
            }
        });
        // The address field and the add button both route to this fragment's onClick, which
        // switches on the view id.
        tmpLocation.setOnClickListener(this);
        view.findViewById(R.id.btnAddTemple).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tmpLocation:
                try {
                    // The overlay picker's result comes back through onActivityResult under this
                    // request code.
                    startActivityForResult(new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(activity),
                            PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    // If Play services is missing or needs repair, the exception is only printed:
                    // no picker opens and the address stays as it was.
                    e.printStackTrace();
                }
                break;
            case R.id.btnAddTemple:
                checkForm();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Latitude and longitude are kept as decimal strings, so 23.0225 becomes "23.0225",
            // and send_data appends them without encoding.
            Place place = PlaceAutocomplete.getPlace(activity, data);
            sLatitude = String.valueOf(place.getLatLng().latitude);
            sLongitude = String.valueOf(place.getLatLng().longitude);
            // The field shows the picked address, trimmed. Cancelling the picker changes neither
            // the text nor the coordinates.
            tmpLocation.setText(place.getAddress().toString().trim());
        }
    }

    /**
     * Only title, type and address are required, while details and contact may be empty. Text is
     * checked without trimming, so a title made only of spaces passes.
     */
    private void checkForm() {
        // Errors from an earlier attempt are cleared before the checks, so only the first missing
        // item is flagged.
        Helper_Method.removeError(titleWrapper, addrWrapper, infoWrapper, mobileWrapper);
        typeErr.setVisibility(View.GONE);
        // title, then type, then address, as EditTempleFragment checks them
        if (tmpTitle.getText().toString().isEmpty())
            Helper_Method.setErrorBelow(titleWrapper, getString(R.string.error_field_required));
        else if (rbgType.getCheckedRadioButtonId() < 0)
            typeErr.setVisibility(View.VISIBLE);
        else if (tmpLocation.getText().toString().isEmpty())
            Helper_Method.setErrorBelow(addrWrapper, getString(R.string.error_field_required));
        else {
            // send_data returns as soon as the request is queued, and the return skips the
            // incomplete-form toast.
            send_data();
            return;
        }
        // Reached only when a check failed, and shown alongside the inline error or the type
        // message.
        Helper_Method.toaster(activity, getString(R.string.form_incomplete));
    }

    /**
     * Percent-encodes in UTF-8, so "Main Road" becomes "Main+Road". Java requires UTF-8 support,
     * so the catch that returns the raw value is not reached in practice.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void send_data() {
        // Every field goes in the query of a GET. The free-text fields pass through encode, while
        // type, food, stay and the coordinates are appended as they stand; language and member id
        // come from shared preferences.
        String url = Server_Url.ADD_TEMPLE +
                "?lang=" + sharedPreferenceManager.getUserLang() +
                "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                "&temple_info=" + encode(tmpInfo.getText().toString()) +
                "&temple_name=" + encode(tmpTitle.getText().toString()) +
                "&type=" + type +
                "&is_food_available=" + food +
                "&is_stay_available=" + stay +
                "&contact=" + encode(tmpContactNo.getText().toString()) +
                "&location=" + encode(tmpLocation.getText().toString()) +
                "&latitude=" + sLatitude +
                "&longitude=" + sLongitude;
        // The progress dialog stays up until one of the two listeners hides it.
        Helper_Method.showDialog(activity);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper_Method.hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        // On success a toast confirms the add and onBackPressed leaves the form.
                        Helper_Method.toaster(activity, getString(R.string.temple_added));
                        activity.onBackPressed();
                    } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
                        // A "fail" reply shows the server's error_msg; any other message value
                        // gets the generic text.
                        Helper_Method.warnUser(activity, "process failed", jsonObject.getString("error_msg"), true);
                    } else {
                        Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key falls back to the generic warning.
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error hides the dialog and is logged; no message is shown and
                // the form stays filled.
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
        // A new request queue is built from the activity for this one request.
        Volley.newRequestQueue(activity).add(request);
    }
}
