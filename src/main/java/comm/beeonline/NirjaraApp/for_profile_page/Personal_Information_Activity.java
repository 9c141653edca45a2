/*
 * Shows a member's work, work address, city and state, and lets the user change them through
 * dialogs. onCreate fetches the profile with a GET request, fills four text views and keeps the
 * stored city and state ids. Each dialog validates its input, dismisses itself, then calls an
 * update method that builds a GET URL from the language and member id in shared preferences. On a
 * "success" reply it toasts and closes the screen through onBackPressed. In the location dialog,
 * picking a state refills the shared cityList through getCities, and adapStateId and adapCityId
 * carry the picks to the save button.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;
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

public class Personal_Information_Activity extends AppCompatActivity {

    /**
     * Private declaration for activity object
     * */
    private Activity activity;

    /**
     * Private declaration for city data array list
     * */
    private ArrayList<Item_Data> cityList;

    /**
     * Private declaration for city spinner adapter
     * */
    private ArrayAdapter<Item_Data> cityArray;
    /**
     * Tag passed to Log.e by every Volley error listener in this class.
     */
    private static final String TAG = "Perosnal Info ";
    /**
     * Supplies the language and member id for every request URL; it is built in onCreate before
     * getProfileData runs, which reads it at once.
     */
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Ids picked in the location dialog; "0" means the placeholder row, and save refuses "0" or ""
     * for either of them.
     */
    String adapCityId;
    String adapStateId;

    /**
     * Filled from the profile response; state_id is later used to preselect the state spinner in
     * add_place.
     */
    String  member_city, strState, city_id, state_id;

    /**
     * As set in getProfileData, add_txtworkplace shows work, txt_location the work address,
     * txtworkplace the city name and txtworkplace2 the state name.
     */
    TextView add_txtworkplace, txt_location, txtworkplace, txtworkplace2;

    /**
     * Raw work and work address strings taken from the profile response.
     */
    String work,workPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        setContentView(R.layout.activity_personal_informations);


        // Must be assigned before the SharedPreferenceManager is created, because that takes this
        // activity as its context.
        activity = this;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml(HomeActivity.color_title(getString(R.string.profile_personal), getString(R.string.profile_informations))));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_accent);
        add_txtworkplace =findViewById(R.id.add_txtworkplace);
        txt_location =findViewById(R.id.txt_location);
        txtworkplace =findViewById(R.id.txtworkplace);
        txtworkplace2 =findViewById(R.id.txtworkplace2);
        // cityList is one list object shared by every city adapter; getCities and clearCityList
        // mutate it and then wrap it in a fresh adapter.
        cityList = new ArrayList<>();
        cityArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item,
                cityList);
        // Called last so the views it writes to in its response handler have already been found.
        getProfileData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so any menu item is reported as handled, not only Home.
        super.onOptionsItemSelected(item);

        switch(item.getItemId()){

            case android.R.id.home:
                onBackPressed();

                break;

        }
        return(true);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; closing the screen is left to Helper_Method.finish_anim_fade, and
        // the update methods' success paths end here too through activity.onBackPressed.
        Helper_Method.finish_anim_fade(activity);
    }


    /*All edit pages*/
    public void edit_work(View v){
        // Reuses the workplace layout also used by add_work, but saving here sends the text as the
        // work address.
        View view = getLayoutInflater().inflate(R.layout.personal_info_workplace,null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(view);

        // Not cancelable, so only the Cancel and Save buttons close the dialog.
        dialog.setCancelable(false);
        final AlertDialog alert = dialog.create();

        TextView alertTitle = view.findViewById(R.id.alertTitle);
        alertTitle.setText(getString(R.string.add_workplace).toLowerCase());

        final TextView btnCancel = view.findViewById(R.id.dlgCancel);
        final TextView btnSave = view.findViewById(R.id.dlgSave);

        final EditText txtAddr =view.findViewById(R.id.txtAddr);

        TextInputLayout addrWrapper = view.findViewById(R.id.addrWrapper);
        addrWrapper.setHint(getString(R.string.add_workplace));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; text made only of spaces passes and is
                // sent.
                if(txtAddr.getText().toString().equals("")){
                    Helper_Method.toaster(activity, "Please Add Work Address");
                }else{
                    // The dialog is dismissed before the request starts, so the progress dialog
                    // shown by updateWorkAddress is the only one on screen.
                    alert.dismiss();
                    updateWorkAddress(txtAddr.getText().toString());
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }
    /**
     * Clear City List
     * */
    public void clearCityList(Spinner spCity){
        // Clearing first means the city spinner never shows cities of a previously chosen state
        // while the new list loads.
        cityList.clear();
        // A new adapter over the same, now empty, list is bound so the spinner redraws with no
        // rows.
        cityArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item,
                cityList);
        spCity.setAdapter(cityArray);
    }

    /**
     * get city list
     * */
    private void getCities(String state_id, final Spinner spCity){
        // The state id is appended directly after Server_Url.GET_CITIES, followed by the language
        // parameter; no progress dialog is shown for this request.
        StringRequest request = new StringRequest(Request.Method.GET, Server_Url.GET_CITIES + state_id+"&lang="+sharedPreferenceManager.getUserLang(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jData = new JSONObject(response);
                    // getString throws if "message" is missing, which lands in the catch block
                    // below with the generic error.
                    if(jData.getString("message").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jData.getJSONArray("result");
                        // The placeholder row with id "0" goes first; for a state with two cities
                        // the list ends up with three rows and the placeholder at index 0.
                        cityList.add(new Item_Data("0", getString(R.string.select_a_option)));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            cityList.add(new Item_Data(jobj.getString("city_id"), jobj.getString("city_name")));

                        }
                        // The list is rebuilt in place and then rebound through a new adapter,
                        // matching clearCityList.
                        cityArray = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item,
                                cityList);
                        spCity.setAdapter(cityArray);

                    }else{
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "city list data", getString(R.string.error_something_wrong), true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.hideDialog();
                    Helper_Method.warnUser(activity, "city list data", getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error );
                Helper_Method.hideDialog();
                // Each Volley error subclass is matched in this order, and the first matching
                // branch picks the dialog title and message; anything else gets the generic text.
                if(error instanceof NetworkError){
                    Helper_Method.warnUser(activity, "Network Error", getString(R.string.error_network), true);
                } else if(error instanceof ServerError){
                    Helper_Method.warnUser(activity, "Server Error", getString(R.string.error_server), true);
                } else if(error instanceof ParseError){
                    Helper_Method.warnUser(activity, "Parse Error", getString(R.string.error_parse), true);
                } else if(error instanceof AuthFailureError){
                    Helper_Method.warnUser(activity, "Auth Failure Error", getString(R.string.error_auth), true);
                } else if(error instanceof NoConnectionError){
                    Helper_Method.warnUser(activity, "No Connection Error", getString(R.string.error_connection), true);
                } else if(error instanceof TimeoutError){
                    Helper_Method.warnUser(activity, "Timeout Error", getString(R.string.error_timeout), true);
                } else {
                    Helper_Method.warnUser(activity, "Unknown Error", getString(R.string.error_something_wrong), true);
                }
            }
        }){ @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> map = new HashMap<>();
            // Every request in this class sends this Content-Type header even though all of them
            // are GETs with their data in the URL.
            map.put("Content-Type","application/x-www-form-urlencoded");

            return map; }};

        // A new request queue is created for each call rather than one being kept for the
        // activity.
        Volley.newRequestQueue(activity).add(request);
    }



    public void add_place(View v){
        // Builds the city and state dialog; the state list comes from Helper_Variable, the city
        // list from getCities.
        View view = getLayoutInflater().inflate(R.layout.personal_info_location,null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(view);

        dialog.setCancelable(false);
        final AlertDialog alert = dialog.create();

        TextView alertTitle = view.findViewById(R.id.alertTitle);
        alertTitle.setText(getString(R.string.add_city_hometown).toLowerCase());

        final Spinner spState =view.findViewById(R.id.spState);

        final Spinner spCity =view.findViewById(R.id.spCity);

        final TextView btnCancel = view.findViewById(R.id.dlgCancel);
        final TextView btnSave = view.findViewById(R.id.dlgSave);

        // The shared state adapter may not be loaded yet; then the state spinner stays empty and
        // Save will refuse with "please select State".
        if(Helper_Variable.stateArrayItem != null) {
            spState.setAdapter(Helper_Variable.stateArrayItem);
            // Preselects the state stored by getProfileData; the spinner reports this initial
            // selection once laid out, which fires the listener below and loads that state's
            // cities.
            spState.setSelection(Helper_Method.getIndexInSpinner(spState, state_id));
        }
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs on every state change, including the placeholder, so the city list is
                // always emptied first.
                clearCityList(spCity);
                Item_Data itemData = (Item_Data) parent.getItemAtPosition(position);
                if (itemData != null) {
                    adapStateId = itemData.getId();
                    // Choosing the placeholder leaves adapStateId at "0" and no cities loaded,
                    // which Save rejects.
                    if(!adapStateId.equals("0")){
                        // Resetting the city to "0" forces a fresh city pick after each state
                        // change; a city from the old state cannot be saved with the new state.
                        adapCityId = "0";
                        getCities(adapStateId,spCity);

                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        if(cityList != null) {
            spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Rows whose text equals the placeholder label are skipped, so adapCityId
                    // keeps "0" until a real city is picked.
                    if (!spCity.getItemAtPosition(position).toString().equalsIgnoreCase(getString(R.string.select_a_option))) {
                        Item_Data itemData = (Item_Data) parent.getItemAtPosition(position);

                        if (itemData != null) {
                            adapCityId = itemData.getId();

                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is checked before city; with a state picked but the city left on the
                // placeholder, adapCityId is "0" and the toast asks for a city.
                if(adapStateId.equals("0") || adapStateId.equals("")){
                    Helper_Method.toaster(activity, "please select State");
                }else if(adapCityId.equals("0") || adapCityId.equals("")){
                    Helper_Method.toaster(activity, "please select City");
                }else{
                    alert.dismiss();
                    // Sends the picked ids; the city and state names shown on screen are not
                    // refreshed here, since success closes the screen.
                    updateCity(adapCityId,adapStateId);
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }

    public void add_work(View v){
        // Same dialog as edit_work, but the text is sent as the member's work through updateWork.
        View view = getLayoutInflater().inflate(R.layout.personal_info_workplace,null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(view);

        dialog.setCancelable(false);
        final AlertDialog alert = dialog.create();

        TextView alertTitle = view.findViewById(R.id.alertTitle);
        alertTitle.setText(getString(R.string.add_workplace).toLowerCase());

        final TextView btnCancel = view.findViewById(R.id.dlgCancel);
        final TextView btnSave = view.findViewById(R.id.dlgSave);

        final EditText txtAddr =view.findViewById(R.id.txtAddr);

        TextInputLayout addrWrapper = view.findViewById(R.id.addrWrapper);
        addrWrapper.setHint(getString(R.string.add_workplace));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in edit_work, only an exactly empty field is refused.
                if(txtAddr.getText().toString().equals("")){
                    Helper_Method.toaster(activity, "Please Add Work");
                }else{
                    alert.dismiss();
                    updateWork(txtAddr.getText().toString());
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }





    /*Start network */
    //update city
    public void updateCity(String cId, String sId) {

        // The ids are appended as they are, without encoding; then every space in the whole URL is
        // turned into %20.
        String url = Server_Url.CITY_UPDATE + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" +
                sharedPreferenceManager.getUserMemberId() + "&member_city=" + cId + "&state=" + sId;
        url = url.replace(" ", "%20");
        // Prints the final URL before the request is queued.
        Helper_Method.sout(url);
        // The progress dialog stays up until one of the response or error paths below hides it.
        Helper_Method.showDialog(activity);



        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jData = new JSONObject(response);
                            // getString throws when "message" is absent, so such a reply goes to
                            // the catch block and shows the generic error.
                            if(jData.getString("message").equalsIgnoreCase("success")) {

                                Helper_Method.hideDialog();
                                Helper_Method.toaster(activity, "City State Updated");
                                // Success closes the screen through this activity's onBackPressed,
                                // which runs the fade finish.
                                activity.onBackPressed();


                            }
                            else if (jData.getString("message").equalsIgnoreCase("fail")){
                                Helper_Method.hideDialog();
                                // A "fail" reply shows the server's own error_msg; if that key is
                                // missing, getString throws and the catch shows the generic text
                                // instead.
                                Helper_Method.warnUser(activity,"process failed",jData.getString("error_msg"), true);
                            }
                            else{
                                Helper_Method.hideDialog();

                                Helper_Method.warnUser(activity,"process failed",activity.getString(R.string.error_something_wrong), true);
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();

                            Helper_Method.warnUser(activity,"process failed",activity.getString(R.string.error_something_wrong), true);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error );
                // Network failures here only log and hide the progress dialog; the user gets no
                // warning dialog, unlike getCities.
                Helper_Method.hideDialog();

            }
        }){ @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type","application/x-www-form-urlencoded");

            return map; }};


        Volley.newRequestQueue(activity).add(stringRequest);
    }

    //work update
    public void updateWork(String w) {

        // user text is encoded so characters like '&' or '#' cannot break the query
        String url = Server_Url.WORK_UPDATE + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" +
                sharedPreferenceManager.getUserMemberId() + "&work=" + Uri.encode(w);
        // Uri.encode already turns spaces in the work text into %20, so this replace only affects
        // the base URL, language and member id.
        url = url.replace(" ", "%20");
        Helper_Method.sout(url);
        Helper_Method.showDialog(activity);



        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jData = new JSONObject(response);
                            // Same reply handling as updateCity: "success" closes the screen,
                            // "fail" shows error_msg, anything else the generic error.
                            if(jData.getString("message").equalsIgnoreCase("success")) {

                                Helper_Method.hideDialog();
                                Helper_Method.toaster(activity, "Work Updated" );
                                activity.onBackPressed();


                            }
                            else if (jData.getString("message").equalsIgnoreCase("fail")){
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(activity,"process failed",jData.getString("error_msg"), true);
                            }
                            else{
                                Helper_Method.hideDialog();

                                Helper_Method.warnUser(activity,"process failed",activity.getString(R.string.error_something_wrong), true);
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();

                            Helper_Method.warnUser(activity,"process failed",activity.getString(R.string.error_something_wrong), true);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error );
                // As in updateCity, a network error is only logged and the progress dialog hidden.
                Helper_Method.hideDialog();

            }
        }){ @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type","application/x-www-form-urlencoded");

            return map; }};


        Volley.newRequestQueue(activity).add(stringRequest);
    }

    //work address update
    public void updateWorkAddress(String w) {

        // user text is encoded so characters like '&' or '#' cannot break the query
        String url = Server_Url.WORK_ADDRESS_UPDATE + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" +
                sharedPreferenceManager.getUserMemberId() + "&work_address=" + Uri.encode(w);
        // As in updateWork, spaces in the user text are already encoded, so only the other parts
        // can be changed here.
        url = url.replace(" ", "%20");
        Helper_Method.sout(url);
        Helper_Method.showDialog(activity);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jData = new JSONObject(response);
                            // Same three-way reply handling as the other update methods, with a
                            // work address message on success.
                            if(jData.getString("message").equalsIgnoreCase("success")) {

                                Helper_Method.hideDialog();
                                Helper_Method.toaster(activity, "Work Address Updated" );
                                activity.onBackPressed();

                            }
                            else if (jData.getString("message").equalsIgnoreCase("fail")){
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(activity,"process failed",jData.getString("error_msg"), true);
                            }
                            else{
                                Helper_Method.hideDialog();

                                Helper_Method.warnUser(activity,"process failed",activity.getString(R.string.error_something_wrong), true);
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();

                            Helper_Method.warnUser(activity,"process failed",activity.getString(R.string.error_something_wrong), true);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error );
                // Failure is only logged; the progress dialog is hidden and the screen stays open.
                Helper_Method.hideDialog();

            }
        }){ @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type","application/x-www-form-urlencoded");

            return map; }};


        Volley.newRequestQueue(activity).add(stringRequest);
    }

    public void edit_hometown(View v){

    }

    public void edit_city(View v){

    }

    private void getProfileData(){

        // Reads only the language and member id, so this runs correctly as soon as
        // sharedPreferenceManager exists.
        String url = Server_Url.GET_USER_PROFILE+"?lang="+sharedPreferenceManager.getUserLang()+"&member_id="+sharedPreferenceManager.getUserMemberId();
        url = url.replace(" ", "%20");

        // Shown here and hidden on every path below, including a success reply without a result
        // array.
        Helper_Method.showDialog(activity);



        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jobj = new JSONObject(response);
                            // optString returns "" when "message" is missing, so such a response
                            // falls to the last branch and only hides the dialog.
                            if(jobj.optString("message").equalsIgnoreCase("success")) {

                                // optJSONArray returns null when "result" is missing or not an
                                // array, so the views are simply left unchanged.
                                JSONArray jsonArray = jobj.optJSONArray("result");

                                if(jsonArray != null){

                                    try {

                                        // Only the first element is read; an empty array throws
                                        // here and the inner catch swallows it, leaving fields and
                                        // views untouched.
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        // Every key is read with getString before any view is set,
                                        // so if, for example, "city_id" is missing, work and
                                        // workPlace get assigned but none of the four views are
                                        // updated.
                                        work = jsonObject.getString("work");
                                        workPlace = jsonObject.getString("work_address");
                                        city_id = jsonObject.getString("city_id");
                                        state_id = jsonObject.getString("state_id");
                                        member_city =  jsonObject.getString("member_city");
                                        strState =  jsonObject.getString("state");

                                        // Views are set only after all six reads succeed, so the
                                        // screen never shows a mix of new and old values.
                                        add_txtworkplace.setText(work);
                                        txt_location.setText(workPlace);
                                        txtworkplace.setText(member_city);
                                        txtworkplace2.setText(strState);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                                // Runs after the inner try whether or not parsing the first
                                // element succeeded.
                                Helper_Method.hideDialog();
                            }else if (jobj.optString("message").equalsIgnoreCase("fail")){
                                Helper_Method.hideDialog();
                                // optString gives "" when error_msg is missing, so the warning may
                                // appear without a message.
                                Helper_Method.warnUser(activity,"process failed",jobj.optString("error_msg"), true);
                            }else{
                                Helper_Method.hideDialog();
                            }

                        }
                        catch (JSONException e) {
                            // Reached only when the reply body is not a JSON object, since every
                            // other read in the outer block uses opt methods.
                            e.printStackTrace();
                            Helper_Method.hideDialog();

                            Helper_Method.warnUser(activity,"process failed",activity.getString(R.string.error_something_wrong), true);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error );
                // As with the update calls, a failed profile load only logs and hides the dialog;
                // the views keep their layout defaults.
                Helper_Method.hideDialog();
            }
        }){ @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type","application/x-www-form-urlencoded");

            return map; }};


        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /*End network */

}
