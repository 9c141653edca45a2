/*
 * Lets the user edit an existing temple or sthanak entry. The fragment receives a Temple_List_Data
 * record in its arguments and prefills the form from it in onCreateView. Three radio-group
 * listeners keep the chosen type, food and stay values in string fields. Tapping or focusing the
 * location field opens the Places autocomplete overlay, whose result replaces the address text and
 * stores new coordinates. On submit the form checks title, type and address, sends every field as
 * query parameters of a Volley GET request, and on a "success" reply goes back and shows the
 * temple and sthanak list.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import comm.beeonline.NirjaraApp.getset_classes.Temple_List_Data;
import comm.beeonline.NirjaraApp.top_side_pages.ViewTempleSthanakFragment;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class EditTempleFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String TAG = "EditTempleFragment ";
    /**
     * onActivityResult uses this code to recognise the place picker's result.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    /**
     * type, food and stay start with defaults that are sent unchanged only if the record matches
     * none of the recognised values and the user never touches the groups. setFormData and the
     * radio listeners overwrite them.
     */
    private String mParam1, type = "Temple", food = "No", stay = "No", info, title, addrName, mobile;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private RadioButton rbFoodYes, rbFoodNo, rbStayYes, rbStayNo, rbSthanak, rbMandir;
    private RadioGroup rbgType, rbgFood, rbgStay;
    private Temple_List_Data templeListData;
    private Button btnAddTemple;
    private TextView txtTypeLabel, typeErr;
    private EditText tmpInfo, tmpTitle, tmpLocation, tmpContactNo;
    private View fragView;
    private TextInputLayout[] textInputLayouts;
    private TextInputLayout infoWrapper, addrWrapper, titleWrapper, mobileWrapper;
    /**
     * An empty string means no place was picked in this session, so send_data falls back to the
     * record's own coordinates.
     */
    private String sLatitude = "", sLongitude = "";
    private String mParam2;

    public EditTempleFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EditTempleFragment.
     */
    public static EditTempleFragment newInstance(String param1, String param2, Temple_List_Data td) {
        // param1 and param2 become the toolbar title pair. td is the record being edited, and
        // setFormData reads it without a null check.
        EditTempleFragment fragment = new EditTempleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putSerializable(ARG_PARAM3, td);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments templeListData stays null, and setFormData would then throw when the
        // view is created.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            templeListData = (Temple_List_Data) getArguments().getSerializable(ARG_PARAM3);
        }
        // The cached activity is used by every later callback, including the network response, so
        // the network reply still works with it after this callback returns.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_temple, container, false);
        fragView = view;
        // The cast requires the host to be a HomeActivity.
        if (getActivity() != null)
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        Helper_Method.setupUI(view.findViewById(R.id.parent), activity);
        bindViews(view);
        // setFormData has to run after bindViews because it writes into the bound views. It also
        // runs before the group listeners are attached, so it sets type, food and stay directly
        // instead of relying on the listeners.
        setFormData();

        rbgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checked = group.getCheckedRadioButtonId();
                if (checked != View.NO_ID) {
                    RadioButton radioButton = fragView.findViewById(checked);
                    // The type is read from the button's tag, not its label, so the value sent
                    // does not depend on the displayed text.
                    type = radioButton.getTag().toString();
                }
            }
        });
        rbgFood.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checked = group.getCheckedRadioButtonId();
                if (checked != View.NO_ID) {
                    RadioButton radioButton = fragView.findViewById(checked);
                    // Food uses the button's visible text, so a button labelled "Yes" sets food to
                    // "Yes".
                    food = radioButton.getText().toString();
                }
            }
        });
        rbgStay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checked = group.getCheckedRadioButtonId();
                if (checked != View.NO_ID) {
                    RadioButton radioButton = fragView.findViewById(checked);
                    stay = radioButton.getText().toString();
                }
            }
        });
        // Both listeners are needed. The first touch gives the field focus and reaches
        // onFocusChange, while later taps on an already focused field only reach onClick.
        tmpLocation.setOnFocusChangeListener(this);
        tmpLocation.setOnClickListener(this);
        btnAddTemple.setOnClickListener(this);
        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.tmpLocation:
                if (hasFocus)
                    callPlaceIntent();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tmpLocation:
                callPlaceIntent();
                break;
            case R.id.btnAddTemple:
                checkForm();
                break;
        }
    }

    /**
     * If Play services is missing or needs an update, the exception is only printed and no picker
     * opens.
     */
    private void callPlaceIntent() {
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(activity);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes state. A latitude of 19.07 is stored as "19.07", and the trimmed
        // address replaces the field text. Error and cancel only log, which keeps any earlier
        // coordinates.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(activity, data);
                LatLng latLng = place.getLatLng();
                sLatitude = String.valueOf(latLng.latitude);
                sLongitude = String.valueOf(latLng.longitude);
                tmpLocation.setText(place.getAddress().toString().trim());

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(activity, data);
                Log.i(TAG, status.getStatusMessage());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The user canceled the operation.
                Helper_Method.sout("Cancelled by user.");
            }
        }
    }

    /**
     * Matching ignores case but stores a fixed-case value, so a record type of "temple" checks
     * rbMandir and sends "Temple". A value that matches neither branch leaves that group unchecked
     * and the field at its default. Each getter's result is trimmed, so the record's name, info,
     * address and contact must be non-null.
     */
    private void setFormData() {
        tmpTitle.setText(templeListData.getName().trim());
        tmpInfo.setText(templeListData.getTemple_info().trim());
        tmpLocation.setText(templeListData.getAddress().trim());
        tmpContactNo.setText(templeListData.getContact().trim());
        if (templeListData.getType().equalsIgnoreCase("Temple")){
            type = "Temple";
            rbMandir.setChecked(true);
        }
        else if(templeListData.getType().equalsIgnoreCase("Stanak")){
            type = "Stanak";
            rbSthanak.setChecked(true);
        }

        if (templeListData.getFood().equalsIgnoreCase("Yes")){
            food = "Yes";
            rbFoodYes.setChecked(true);
        }
        else if(templeListData.getFood().equalsIgnoreCase("No")){
            food = "No";
            rbFoodNo.setChecked(true);
        }

        if (templeListData.getStay().equalsIgnoreCase("Yes")) {
            stay = "Yes";
            rbStayYes.setChecked(true);
        }
        else if(templeListData.getStay().equalsIgnoreCase("No")){
            stay = "No";
            rbStayNo.setChecked(true);
        }
    }

    private void checkForm() {
        // All four texts are copied into fields before validation because send_data builds the URL
        // from these fields, not from the views.
        info = tmpInfo.getText().toString();
        title = tmpTitle.getText().toString();
        mobile = tmpContactNo.getText().toString();
        addrName = tmpLocation.getText().toString();
        // Earlier errors are cleared first, so only the failure from this attempt is shown.
        Helper_Method.removeError(textInputLayouts);
        typeErr.setVisibility(View.GONE);
        if (formValid())
            send_data();
        else
            Helper_Method.toaster(activity, getString(R.string.form_incomplete));
    }

    // Encodes user-entered text so it cannot break or extend the query string
    private static String encode(String value) {
        try {
            // URLEncoder turns spaces into "+" and reserved characters into percent escapes. For
            // example, "Main St & 5" becomes "Main+St+%26+5", so an ampersand cannot start a new
            // parameter. If the charset is rejected, the raw text is returned.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void send_data() {
        String myURL, latitude, longitude;

        // A place picked in this session wins. Otherwise the coordinates already stored on the
        // record are sent again.
        if (!sLatitude.isEmpty())
            latitude = sLatitude;
        else
            latitude = templeListData.getLatitude();

        if (!sLongitude.isEmpty())
            longitude = sLongitude;
        else
            longitude = templeListData.getLongitude();

        // Only the four free-text fields pass through encode. Language, member id, type, food,
        // stay, coordinates and the record's detail value as temple_id are appended as they are.
        myURL =
                Server_Url.EDIT_TEMPLE +
                        "?lang=" + sharedPreferenceManager.getUserLang() +
                        "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                        "&temple_info=" + encode(info) +
                        "&temple_name=" + encode(title) +
                        "&type=" + type +
                        "&is_food_available=" + food +
                        "&is_stay_available=" + stay +
                        "&contact=" + encode(mobile) +
                        "&location=" + encode(addrName) +
                        "&latitude=" + latitude +
                        "&longitude=" + longitude +
                        "&temple_id=" + templeListData.getDetail();
        // Encoded fields no longer contain spaces, so this replacement only affects spaces in the
        // values appended as they are.
        myURL = myURL.replace(" ","%20");
        // Every branch of both listeners below hides this dialog again.
        Helper_Method.showDialog(activity);

        StringRequest request = new StringRequest(Request.Method.GET, myURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The "message" field decides the outcome. If the key is missing or the body
                    // is not JSON, a JSONException is thrown and handled like an unknown message.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        Helper_Method.hideDialog();
                        Helper_Method.toaster(activity,"Temple Data Updated !!");
                        // The back press removes this screen first. A new
                        // ViewTempleSthanakFragment is then shown with a title that
                        // HomeActivity.color_title builds from the temple, and, and sthanak
                        // strings.
                        activity.onBackPressed();
                        String title = HomeActivity.color_title(activity.getString(R.string.temple) + " " + activity.getString(R.string.and), activity.getString(R.string.sthanak));
                        ((HomeActivity) activity).updateFragment("send_data",ViewTempleSthanakFragment.newInstance(title, "send_data"));
                    } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
                        Helper_Method.hideDialog();
                        // On "fail" the server's own error_msg is shown to the user.
                        Helper_Method.warnUser(activity, "process failed", jsonObject.getString("error_msg"), true);
                    } else {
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
                // Network errors are logged and the dialog is hidden, but the user sees no
                // message.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @NonNull
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only a Content-Type header is supplied, and all data travels in the URL of this
                // GET request.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // A new request queue is created for each submission.
        Volley.newRequestQueue(activity).add(request);
    }

    private boolean formValid() {
        // The checks run in order and stop at the first failure, so an empty title and an empty
        // address flag only the title. Info and contact are never required.
        if (title.isEmpty())
            Helper_Method.setErrorBelow(titleWrapper, getString(R.string.error_field_required));
        else if (rbgType.getCheckedRadioButtonId() < 0) {
            typeErr.setVisibility(View.VISIBLE);
        } else if (addrName.isEmpty()) {
            Helper_Method.setErrorBelow(addrWrapper, getString(R.string.error_field_required));
        } else {
            return true;
        }
        return false;
    }

    private void bindViews(View view) {
        typeErr = view.findViewById(R.id.typeErr);
        rbgType = view.findViewById(R.id.rbgType);
        rbgFood = view.findViewById(R.id.rbgFood);
        rbgStay = view.findViewById(R.id.rbgStay);
        tmpInfo = view.findViewById(R.id.tmpInfo);
        tmpTitle = view.findViewById(R.id.tmpTitle);
        tmpLocation = view.findViewById(R.id.tmpLocation);
        txtTypeLabel = view.findViewById(R.id.txtTypeLabel);
        // The contact field is bound to the view with id tmpContact.
        tmpContactNo = view.findViewById(R.id.tmpContact);
        infoWrapper = view.findViewById(R.id.infoWrapper);
        addrWrapper = view.findViewById(R.id.addrWrapper);
        titleWrapper = view.findViewById(R.id.titleWrapper);
        mobileWrapper = view.findViewById(R.id.mobileWrapper);
        btnAddTemple = view.findViewById(R.id.btnAddTemple);
        rbFoodYes = view.findViewById(R.id.rbFoodYes);
        rbFoodNo = view.findViewById(R.id.rbFoodNo);
        rbStayYes = view.findViewById(R.id.rbStayYes);
        rbStayNo = view.findViewById(R.id.rbStayNo);
        rbSthanak = view.findViewById(R.id.rbSthanak);
        rbMandir = view.findViewById(R.id.rbMandir);
        // Grouping the four wrappers lets checkForm clear all their errors in one call.
        textInputLayouts = new TextInputLayout[]{titleWrapper, infoWrapper, addrWrapper, mobileWrapper};
    }
}
