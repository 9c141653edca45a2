/*
 * Edits the user's religion, main group (sampraday) and sub-group. On start it fetches the
 * profile, and setData selects the religion and main group spinners from it. Selecting any main
 * group other than the prompt at position 0 rebuilds the searchable sub-group spinner from
 * Helper_Variable.sampradayData and tries to preselect the saved sub-group from userObject. Submit
 * requires a real sub-group, stores its id in adapSubgroupId, and updateData sends religion text,
 * main group position and sub-group id as GET query parameters. userObject is shared between the
 * profile response and setSubGroupList, so a saved sub-group can only be preselected once the
 * profile has arrived.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Sampraday_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityInformationActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CommunityActivity ";
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private Spinner spReligion;
    private Spinner spSampraday;
    /**
     * First profile record from the server, kept so setSubGroupList can preselect the saved
     * sub-group; null until the profile response succeeds.
     */
    private JSONObject userObject;
    private SearchableSpinner spSubgroup;
    private ArrayList<Sampraday_Data> subGroupList;
    private String adapSubgroupId;
    /**
     * Replaced on every rebuild in setSubGroupList; onClick reads the chosen item through this
     * field, so it must be the adapter currently attached to spSubgroup.
     */
    private ArrayAdapter<Sampraday_Data> subGroupArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_community_informations);

        activity = this;
        sharedPreferenceManager = new SharedPreferenceManager(activity);

        //HIDE KEYBOARD WHEN OUTSIDE TOUCHED
        View parent = findViewById(R.id.parentView);
        // Only direct children of parentView get the listener; views nested deeper do not hide the
        // keyboard on touch.
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                View childView = ((ViewGroup) parent).getChildAt(i);
                if (!(childView instanceof EditText)) {
                    childView.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            View currentFocus = activity.getCurrentFocus();
                            if (currentFocus != null) {
                                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                            }
                            // Returning false leaves the touch unconsumed, so the touched view
                            // still handles it normally.
                            return false;
                        }
                    });
                }
            }
        }

        findViewById(R.id.btnSubmit).setOnClickListener(this);
        spReligion = findViewById(R.id.spReligion);
        spSubgroup = findViewById(R.id.spSubgroup);
        spSampraday = findViewById(R.id.spSampraday);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml(HomeActivity.color_title(getString(R.string.profile_community),
                getString(R.string.profile_informations))));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_accent);

        subGroupList = new ArrayList<>();
        // This adapter is not attached to spSubgroup here; the spinner has no adapter until the
        // first call to setSubGroupList.
        subGroupArray = new ArrayAdapter<>(activity, R.layout.spinner_layout, subGroupList);

        spSubgroup.setTitle(getString(R.string.select_type_first));

        spSampraday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so the data index is shifted by one: position 3 reads
                // sampradayData entry 2.
                if (spSampraday.getSelectedItemPosition() != 0)
                    setSubGroupList((spSampraday.getSelectedItemPosition() - 1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // DO Nothing here
            }
        });

        spSubgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        getProfileData();
    }

    private void getProfileData() {
        final String url = Server_Url.GET_USER_PROFILE + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        String server_url = url.replace(" ", "%20");
        Helper_Method.showDialog(activity);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "getProfileData -- onResponse");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("message").equalsIgnoreCase("success")) {
                                Helper_Method.hideDialog();
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // Stored in the field, not a local, so a later sub-group rebuild
                                // can read the saved sub_group_name.
                                userObject = jsonArray.getJSONObject(0);

                                setData(userObject);
                            } else if (jsonObject.optString("message").equalsIgnoreCase("fail")) {
                                Helper_Method.hideDialog();
                            } else {
                                Helper_Method.hideDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(activity, "process failed",
                                    activity.getString(R.string.error_something_wrong), true);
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

        Volley.newRequestQueue(activity).add(stringRequest);
    }


    private void setData(JSONObject jsonObject) {
        if (jsonObject != null) {

            String religion = jsonObject.optString("religion");
            String sampraday = jsonObject.optString("main_group_id");

            // optString returns "" for a missing key and the text "null" for a JSON null, so both
            // are skipped and the spinner keeps its default.
            if (!religion.isEmpty() && !religion.equalsIgnoreCase("null")) {
                // "jain" in any case selects position 1, and any other non-empty value selects
                // position 2.
                spReligion.setSelection(religion.equalsIgnoreCase("jain") ? 1 : 2, true);
            }
            if (!sampraday.isEmpty() && !sampraday.equalsIgnoreCase("null")) {
                // The stored id is used directly as the spinner position: "2" selects position 2,
                // which the listener above maps to sampradayData entry 1 and so rebuilds the
                // sub-group list. parseInt expects a numeric id.
                spSampraday.setSelection(Integer.parseInt(sampraday), true);
            }
        }
    }

    public void setSubGroupList(int pos) {
        // Does nothing when the group data is not loaded, leaving the sub-group spinner as it was.
        if (Helper_Variable.sampradayData != null) {
            try {
                JSONArray jsonArray = Helper_Variable.sampradayData.getJSONObject(pos).getJSONArray("sub_group_data");

                subGroupList.clear();
                // Placeholder at position 0 with id "0", which onClick treats as no choice made.
                subGroupList.add(new Sampraday_Data("0", getString(R.string.select_a_option)));
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    // Names are lower-cased first so that toTitleCase starts from a uniform case.
                    String name = Helper_Method.toTitleCase((jsonObject.getString("sub_group_name").toLowerCase()));
                    subGroupList.add(new Sampraday_Data(jsonObject.getString("sub_group_id"), name));
                }
                // A fresh adapter replaces the field, keeping onClick's lookups on the list just
                // built; it uses the platform spinner item layout, not spinner_layout.
                subGroupArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, subGroupList);
                spSubgroup.setAdapter(subGroupArray);

                if (userObject != null) {
                    String subGroup = userObject.optString("sub_group_name");

                    Helper_Method.sout(TAG, ">> : " + Helper_Method.getIndexInSpinner(spSubgroup, subGroup));
                    // Saved values that are empty or the text "null" leave the placeholder
                    // selected.
                    if (!subGroup.isEmpty() && !subGroup.equalsIgnoreCase("null")) {
                        spSubgroup.setSelection(Helper_Method.getIndexInSpinner(spSubgroup, subGroup));
                    }
                }
            } catch (JSONException exp) {
                // If parsing fails partway through, subGroupList may be cleared or only partly
                // rebuilt, and the spinner keeps its previous adapter.
                exp.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSubmit) {
            // Position 0 is the prompt entry and -1 an empty list, so a sub-group must be chosen
            // before sending.
            if (spSubgroup.getSelectedItemPosition() > 0) {
                final Sampraday_Data item = subGroupArray.getItem(spSubgroup.getSelectedItemPosition());
                if (item != null) {
                    adapSubgroupId = item.getGroup_id();
                }
                // Only a non-empty sub-group id triggers the update.
                if (!adapSubgroupId.isEmpty()) {
                    updateData();
                }
            } else {
                Helper_Method.setSpinnerError(spSubgroup, getString(R.string.error_field_required));
            }
        }
    }

    private void updateData() {
        // Religion is sent as the spinner's displayed text, the main group as its position (the
        // same numbering setData reads back), and the sub-group as its id; only the text values
        // are URL-encoded.
        final String convert_url = Server_Url.PROF_COMMU_UPDATE + "?member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&religion=" + Uri.encode(spReligion.getSelectedItem().toString()) + "&main_group_id="
                + String.valueOf(spSampraday.getSelectedItemPosition())
                + "&sub_group_id=" + Uri.encode(adapSubgroupId);
        final String url = convert_url.replace(" ", "%20");
        Helper_Method.showDialog(activity);

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when "message" or, on "fail", "error_msg" is
                            // missing, sending those cases to the catch and its generic warning.
                            if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                                Helper_Method.hideDialog();
                                Helper_Method.toaster(activity, activity.getString(R.string.data_updated));
                                // Closes the screen through the fade-animated onBackPressed after
                                // a successful update.
                                activity.onBackPressed();
                            } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(activity, "process failed",
                                        jsonObject.getString("error_msg"), true);
                            } else {
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(activity, "process failed",
                                        activity.getString(R.string.error_something_wrong), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(activity, "process failed",
                                    activity.getString(R.string.error_something_wrong), true);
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

        Volley.newRequestQueue(activity).add(postRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow uses the same animated finish as the back key; true is returned for
        // every item.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour so every exit finishes through
        // Helper_Method.finish_anim_fade.
        Helper_Method.finish_anim_fade(activity);
    }
}
