/*
 * Shows the signed-in member's profile. When the view is created it binds the widgets, asks the
 * server for the profile matching the member id and language stored in SharedPreferenceManager,
 * and fills the widgets from the first object of the reply's result array. The two strings passed
 * to newInstance go through the arguments Bundle into onCreate, and onCreateView hands them to
 * HomeActivity's toolbar title. A blocking dialog covers the request, and each of the success,
 * server-failure, parse-error and network-error branches hides it. A successful profile is also
 * saved back into shared preferences, and any widget that gets no usable value keeps the text the
 * layout gave it.
 */
package comm.beeonline.NirjaraApp.old_pages;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "ProfileFragment ";

    private String mParam1;
    private String mParam2;

    /**
     * Bound in bindViews and written only by setProfileData, so they must be bound before the
     * network reply arrives.
     */
    private TextView prflName, txtSlogan, prflFullName, prflFatherName, prflHusbandWifeName, prflDob, prflReligion, prflSampraday, prflSubGroup, prflMobile,
            prflEmail, prflWork, prflCity, prflState, prflCountry, prflKid1, prflKid2, prflKid3;
    /**
     * Target of the Picasso load in setProfileData; its placeholder and error drawable are the
     * same icon.
     */
    private ImageView circleProfile;

    /**
     * Captured once in onCreate and reused as the context for Volley, the dialog helper, Picasso
     * and string lookup, and cast to HomeActivity for toolbar changes.
     */
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;

    /**
     * The two arguments end up as the toolbar title values passed to
     * HomeActivity.updateToolbarTitle.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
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

        // SharedPreferenceManager needs a context, so it is created here, after the fragment is
        // attached to its activity and before onCreateView starts the request.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // The cast assumes the host is HomeActivity; any other host activity throws
        // ClassCastException here.
        if (activity != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
            // To display the ActionBarDrawerToggle for fragments
            ((HomeActivity) activity).actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        }

        // Views must be bound before the request is queued, because the response callback writes
        // straight into these fields.
        bindViews(view);
        getUserProfile();

        return view;
    }

    private void getUserProfile() {
        Helper_Method.showDialog(activity);
        // The member id and language come from shared preferences and are appended as the
        // member_id and lang query parameters.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Server_Url.GET_USER_PROFILE + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    if (message.equalsIgnoreCase("success")) {
                        JSONArray resultArr = jsonObject.getJSONArray("result");
                        // Only the first profile object is used; an empty result array makes
                        // getJSONObject throw JSONException, which the catch below handles by just
                        // hiding the dialog.
                        JSONObject resultObj = resultArr.getJSONObject(0);
                        // The profile is cached before the views are filled, so the stored copy is
                        // updated even if setProfileData throws.
                        sharedPreferenceManager.setUserJsonObject(resultObj);
                        // update views
                        setProfileData(resultObj);
                        Helper_Method.hideDialog();
                    } else {
                        // Any message other than "success", compared ignoring case, counts as
                        // failure and shows a generic error toast.
                        Helper_Method.hideDialog();
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Adding request to volley request queue
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    private void setProfileData(JSONObject jsonObject) throws JSONException {
        Point pointSize = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
        // The side of a square image is the geometric mean of the display dimensions, e.g.
        // 1080×1920 gives sqrt(2073600) = 1440 pixels.
        int size = (int) Math.ceil(Math.sqrt(pointSize.x * pointSize.y));

        String profileImg = jsonObject.optString("profile_image");
        // With no profile_image the load is skipped and circleProfile keeps whatever the layout
        // set.
        if (profileImg != null && !profileImg.isEmpty()) {
            Picasso.with(activity.getApplicationContext())
                    .load(profileImg)
                    .resize(size, size)
                    .centerInside()
                    .error(R.drawable.icons8_streaming_32)
                    .placeholder(R.drawable.icons8_streaming_32)
                    .into(circleProfile, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The image view is made visible only after a successful load.
                            circleProfile.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            // On a failed load the fallback icon is set explicitly.
                            circleProfile.setImageResource(R.drawable.icons8_streaming_32);
                        }
                    });
        }

        setJsonText(jsonObject, "slogan", txtSlogan);
        setJsonText(jsonObject, "member_name", prflName);
        // member_name fills both the header name and the full-name field.
        setJsonText(jsonObject, "member_name", prflFullName);
        setJsonText(jsonObject, "fathers_name", prflFatherName);
        setJsonText(jsonObject, "wife_name", prflHusbandWifeName);
        setJsonText(jsonObject, "kids1_name", prflKid1);
        setJsonText(jsonObject, "kids2_name", prflKid2);
        setJsonText(jsonObject, "kids3_name", prflKid3);
        setJsonText(jsonObject, "religion", prflReligion);
        setJsonText(jsonObject, "main_group_name", prflSampraday);
        setJsonText(jsonObject, "sub_group_name", prflSubGroup);
        setJsonText(jsonObject, "contact", prflMobile);
        setJsonText(jsonObject, "email_id", prflEmail);
        setJsonText(jsonObject, "work", prflWork);
        setJsonText(jsonObject, "member_city", prflCity);
        setJsonText(jsonObject, "state", prflState);
        // "country" wins when both keys are present; if neither exists, the country view is left
        // unchanged.
        if (jsonObject.has("country"))
            setJsonText(jsonObject, "country", prflCountry);
        else if (jsonObject.has("country_name"))
            setJsonText(jsonObject, "country_name", prflCountry);

        String dob = jsonObject.optString("dob");
        // Empty or literal "null" dates leave the view untouched; otherwise every dash becomes a
        // slash.
        if (!dob.isEmpty() && !dob.equalsIgnoreCase("null")) {
            // 1995-12-29 -> 1995/12/29
            dob = dob.replace("-", "/");
            prflDob.setText(dob);
        }
    }

    /**
     * Writes the value only when it is non-empty and not the text "null", which is what optString
     * returns for a JSON null. Otherwise the view keeps its current text, so missing keys never
     * blank a field.
     */
    private void setJsonText(JSONObject jsonObject, String key, TextView txtView) throws JSONException {
        String value = jsonObject.optString(key);
        if (value != null && !value.isEmpty() && !value.equalsIgnoreCase("null"))
            txtView.setText(value);
    }

    /**
     * Must run before setProfileData; an id missing from fragment_profile would leave a field null
     * and fail when it is written.
     */
    private void bindViews(View view) {
        circleProfile = view.findViewById(R.id.circleProfile);
        txtSlogan = view.findViewById(R.id.txtSlogan);
        prflName = view.findViewById(R.id.prflName);
        prflFullName = view.findViewById(R.id.prflFullName);
        prflFatherName = view.findViewById(R.id.prflFatherName);
        prflHusbandWifeName = view.findViewById(R.id.prflHusbandWifeName);
        prflKid1 = view.findViewById(R.id.prflKid1);
        prflKid2 = view.findViewById(R.id.prflKid2);
        prflKid3 = view.findViewById(R.id.prflKid3);
        prflDob = view.findViewById(R.id.prflDob);
        prflReligion = view.findViewById(R.id.prflReligion);
        prflSampraday = view.findViewById(R.id.prflSampraday);
        prflSubGroup = view.findViewById(R.id.prflSubGroup);
        prflMobile = view.findViewById(R.id.prflMobile);
        prflEmail = view.findViewById(R.id.prflEmail);
        prflWork = view.findViewById(R.id.prflWork);
        prflCity = view.findViewById(R.id.prflCity);
        prflState = view.findViewById(R.id.prflState);
        prflCountry = view.findViewById(R.id.prflCountry);
    }
}
