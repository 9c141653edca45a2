/*
 * Shows a form for editing an existing business, pre-filled from a JSON record passed in as a
 * string argument, and sends the edited values to the server as a GET request. onCreateView binds
 * the views, loads the category list from Helper_Variable.businessCategories and the state
 * adapter, then fills the form through setFormData; category and state are picked by matching the
 * record's ids to spinner titles. Choosing a state fetches its cities through getCities, which
 * rebuilds the city adapter. The submit button reads and trims the fields, checks them with
 * formValid, resolves the selected category id and then calls send_data.
 */
package comm.beeonline.NirjaraApp.add_edit_pages;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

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

public class EditBusinessFragment extends Fragment {

    /**
     * Argument keys: the first two hold the toolbar title values, the third holds the business
     * record as JSON text.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String mParam1;
    private String mParam2;
    private String mParam3;
    private Button btnAddBusiness;
    private EditText busiPackage,busiTitle,busiProduct,busiPerson,busiEmail,busiPhone,busiReferral,busiAddress;
    private TextInputLayout packageWrapper,titleWrapper,productWrapper,personWrapper,emailWrapper,phoneWrapper,addressWrapper,referralWrapper;
    private TextInputLayout [] textInputLayouts;
    private Activity activity;
    private static final String TAG = "EditBusinessFragment ";
    private SearchableSpinner spBusiCategory,spState,spCity;
    private TextView lbCountry,lbState,lbCity;
    private Spinner spCountry;
    /**
     * Both lists keep a placeholder item with id "0" at index 0, so a spinner position of 0 always
     * means nothing was chosen.
     */
    private ArrayList<Item_Data> catList,cityList;
    private ArrayAdapter<Item_Data> catArray,cityArray;
    /**
     * Set only on submit, from the current spinner selections; until a real category is picked
     * catId keeps its earlier value, which starts as null.
     */
    private String catId,cityId;
    /**
     * Trimmed copies of the text fields, captured in the click handler before formValid and
     * send_data read them.
     */
    private String title,product,person,email,mobile,referral,address;
    private SharedPreferenceManager sharedPreferenceManager;

    public EditBusinessFragment() {
        // Required empty public constructor
    }

    /**
     * The record is stored with toString, so jsonObject must not be null; onCreateView later
     * parses this text back with setFormData.
     */
    public static EditBusinessFragment newInstance(String param1, String param2, JSONObject jsonObject) {
        EditBusinessFragment fragment = new EditBusinessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, jsonObject.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
        }
        // The activity is cached here and used for the adapters, dialogs and request queues, so
        // those calls depend on the fragment being attached when onCreate runs.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_add_business, container, false);
        // The cast assumes the host is a HomeActivity; any other host would throw
        // ClassCastException.
        if(getActivity()!=null){
            ((HomeActivity) activity).updateToolbarTitle(mParam1,mParam2);
        }

        bindViews(view);

        // Referral is hidden when editing, although its text is still set from the record and read
        // on submit.
        referralWrapper.setVisibility(View.GONE);

        spBusiCategory.setTitle(getString(R.string.select_a_category));
        // This title stays until a state with a real id is selected, when the state listener
        // switches it to the city prompt.
        spCity.setTitle(getString(R.string.select_state_first));
        spState.setTitle(getString(R.string.select_state));

        catList = new ArrayList<Item_Data>();
        cityList = new ArrayList<Item_Data>();

        // Categories must be loaded before setFormData runs, because the category selection is
        // found by searching catList.
        setCategories();
        // This adapter is not attached to spCity yet; clearCityList and getCities each build and
        // attach a fresh one.
        cityArray = new ArrayAdapter<Item_Data>(activity, android.R.layout.simple_spinner_item, cityList);

        if (Helper_Variable.stateArrayItem!=null){
            spState.setAdapter(Helper_Variable.stateArrayItem);
        }

        spBusiCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The old cities are dropped first, so the city spinner never shows cities from a
                // state that is no longer selected.
                clearCityList();

                Item_Data item = Helper_Variable.stateArrayItem.getItem(position);
                if (item!=null){
                    String stateId = item.getId();
                    // Id "0" is the placeholder, so picking it leaves the city list holding only
                    // its placeholder and sends no request.
                    if (!stateId.equals("0")){
                        spCity.setTitle(getString(R.string.select_city));
                        getCities(stateId);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setFormData(mParam3);

        btnAddBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title =busiTitle.getText().toString().trim();
                product =busiProduct.getText().toString().trim();
                person =busiPerson.getText().toString().trim();
                email =busiEmail.getText().toString().trim();
                mobile =busiPhone.getText().toString().trim();
                referral =busiReferral.getText().toString().trim();
                address =busiAddress.getText().toString().trim();

                // Errors from an earlier submit are cleared so only the current first failure is
                // shown.
                Helper_Method.removeError(textInputLayouts);

                if (formValid()) {
                    // Position 0 is the placeholder, so catId is only read when a real category is
                    // selected.
                    if (spBusiCategory.getSelectedItemPosition()!=0 && catList!=null){
                        Item_Data itemAtPosition = (Item_Data) spBusiCategory.getItemAtPosition(spBusiCategory.getSelectedItemPosition());
                        if (itemAtPosition!=null){
                            catId = itemAtPosition.getId();
                        }
                    }
                    if (spCity.getSelectedItemPosition()!=0 && cityList!=null){
                        Item_Data itemAtPosition = (Item_Data) spCity.getItemAtPosition(spCity.getSelectedItemPosition());
                        if (itemAtPosition!=null){
                            cityId = itemAtPosition.getId();
                        }
                    }

                    send_data();

                }else {
                    Helper_Method.toaster(activity,getString(R.string.form_incomplete));
                }
            }
        });

        return view;
    }

    /**
     * Fills the form from the business JSON. The text fields are read with optString, so a missing
     * one stays empty; a missing business_id, category or state throws JSONException and skips
     * what follows. The business_id is kept as the tag of busiTitle, and send_data reads it back
     * from there.
     */
    private void setFormData(String paramJson) {
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            busiPackage.setText(jsonObject.optString("package_name"));
            busiTitle.setText(jsonObject.optString("business_title"));
            busiProduct.setText(jsonObject.optString("product1"));
            busiPerson.setText(jsonObject.optString("business_owner_name"));
            busiEmail.setText(jsonObject.optString("email_id"));
            busiPhone.setText(jsonObject.optString("contact_no"));
            busiReferral.setText(jsonObject.optString("reference_code"));
            busiAddress.setText(jsonObject.optString("address"));
            busiTitle.setTag(jsonObject.getString("business_id"));

            if (catList!=null){
                spBusiCategory.setSelection(getIndex(spBusiCategory,getObjectTitle(catList,jsonObject.getString("business_cat_id"))));
            }
            if (Helper_Variable.stateList!=null){
                spState.setSelection(getIndex(spState,getObjectTitle(Helper_Variable.stateList,jsonObject.getString("state"))));
                getCities(jsonObject.getString("state"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Typed values are encoded with Uri.encode before they join the query string.
     * catId is set only when a category other than the placeholder was chosen, and formValid
     * rejects the placeholder before this runs.
     */
    private void send_data() {
        String endPointUrl = Server_Url.EDIT_BUSINESS
                +"?lang="+ sharedPreferenceManager.getUserLang()
                +"&member_id="+ sharedPreferenceManager.getUserMemberId()
                +"&business_id="+ busiTitle.getTag().toString()
                +"&contact_no="+Uri.encode(mobile)
                +"&address="+Uri.encode(address)
                +"&business_cat_id="+catId
                +"&business_owner_name="+Uri.encode(person)
                +"&product1="+Uri.encode(product)
                +"&email_id="+Uri.encode(email)
                +"&business_title="+Uri.encode(title);

        // Uri.encode already turns spaces into %20 in the typed values, for example "Main Road"
        // becomes "Main%20Road"; this replace reaches spaces in the values that are not encoded,
        // such as the stored language, member id and category id.
        endPointUrl = endPointUrl.replace(" ","%20");

        Helper_Method.sout(endPointUrl);

        // The progress dialog shown here is closed on every outcome of the request: each response
        // branch, the JSON catch and the error listener.
        Helper_Method.showDialog(activity);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                endPointUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response );
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A response without "message" throws here and is handled by the catch below
                    // as a generic failure.
                    if (jsonObject.getString("message").equalsIgnoreCase("success")){
                        Helper_Method.hideDialog();
                        Helper_Method.toaster(activity,"Business Data Updated !!");
                        // On success the screen closes by going back, leaving the edit page.
                        activity.onBackPressed();
                    }else {
                        // "fail" carries its own error_msg from the server; any other message
                        // value gets the generic error text.
                        if (jsonObject.getString("message").equalsIgnoreCase("fail")){
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(activity,
                                    "process failed",
                                    jsonObject.getString("error_msg"),
                                    true);
                        }else {
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(activity,
                                    "process failed",
                                    getString(R.string.error_something_wrong),
                                    true);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.hideDialog();
                    Helper_Method.warnUser(activity,
                            "process failed",
                            getString(R.string.error_something_wrong),
                            true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged and the dialog closed, with no message
                // shown to the user.
                Log.e(TAG, "onErrorResponse: ",error );
                Helper_Method.hideDialog();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        //Adding request to the queue
        Volley.newRequestQueue(activity).add(stringRequest);

    }

    /**
     * Returns the position of the first item whose toString matches myString ignoring case, or 0
     * when none matches, which selects the placeholder. For items ["Select", "Food", "Retail"] and
     * "retail" the loop stops at i = 2; a null myString never matches, so it gives 0.
     */
    private int getIndex(Spinner spinner, String myString){
        int index = 0;
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Walks the whole list without stopping, so if two items share an id the last one's title
     * wins; returns null when no id matches, which getIndex then maps to position 0.
     */
    private String getObjectTitle(ArrayList<Item_Data> arrayList, String objectId) {
        String objectName = null;
        for (Item_Data data:arrayList) {
            if (data.getId().equalsIgnoreCase(objectId)){
                objectName = data.getTitle();
            }
        }
        return objectName;
    }

    /**
     * Does nothing when the shared category array has not been loaded, leaving the category
     * spinner without an adapter.
     */
    private void setCategories() {
        JSONArray jsonArray = Helper_Variable.businessCategories;
        if (jsonArray!=null){
            try{
                spBusiCategory.setTitle(getString(R.string.select_a_category));
                catList.clear();
                // The placeholder goes first, so server categories sit at positions 1 and up;
                // formValid relies on position 0 being this item.
                catList.add(new Item_Data("0",getString(R.string.select_a_category)));
                for (int i=0;i<jsonArray.length();i++){
                    // A bad entry throws and jumps to the catch, so the adapter below is never set
                    // and the spinner stays without categories.
                    JSONObject object = jsonArray.getJSONObject(i);
                    catList.add(new Item_Data(object.getString("business_cat_id"),object.getString("business_category")));
                }

                catArray = new ArrayAdapter<Item_Data>(activity, android.R.layout.simple_spinner_item, catList);
                spBusiCategory.setAdapter(catArray);

            }catch (JSONException je){
                je.printStackTrace();
            }
        }
    }

    /**
     * Resets the city spinner to a single placeholder item with a new adapter, so position 0 is
     * again the only choice.
     */
    public void clearCityList() {
        cityList.clear();
        cityList.add(new Item_Data("0",getString(R.string.select_a_option)));
        cityArray = new ArrayAdapter<Item_Data>(activity, android.R.layout.simple_spinner_item, cityList);
        spCity.setAdapter(cityArray);
    }

    /**
     * stateId is appended to the URL unencoded, right after GET_CITIES, and the language is added
     * as a further parameter.
     */
    private void getCities(final String stateId){
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Server_Url.GET_CITIES + stateId
                        +"&lang="+sharedPreferenceManager.getUserLang(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);

                    // On success the city list is rebuilt from scratch, placeholder first, then
                    // one item per entry of "result" in server order.
                    if (obj.getString("message").equalsIgnoreCase("success")){

                        JSONArray jsonArray = obj.getJSONArray("result");
                        cityList.clear();
                        cityList.add(new Item_Data("0",getString(R.string.select_a_option)));
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            cityList.add(new Item_Data(object.getString("city_id"),object.getString("city_name")));
                        }

                        // A fresh adapter is attached rather than notifying the old one, so the
                        // spinner selection resets to the placeholder.
                        cityArray = new ArrayAdapter<Item_Data>(activity, android.R.layout.simple_spinner_item, cityList);
                        spCity.setAdapter(cityArray);

                    }else {
                        // This request shows no dialog of its own; hideDialog here closes any
                        // dialog still open before the warning appears.
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity,
                                "city list data",
                                getString(R.string.error_something_wrong),
                                true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.hideDialog();
                    Helper_Method.warnUser(activity,
                            "city list data",
                            getString(R.string.error_something_wrong),
                            true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ",error );
                Helper_Method.hideDialog();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        //Adding request to the queue
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error is shown per
     * submit: category, then title, then person, then mobile. Product, email and address are not
     * checked. A mobile such as "98765" has length 5, fails the length test and gets the
     * invalid-mobile error; ten or more characters pass.
     */
    private boolean formValid() {
        if (spBusiCategory.getSelectedItemPosition() == 0){
            Helper_Method.setSpinnerError(spBusiCategory,getString(R.string.error_field_required));
        }else {
            if (title.isEmpty()){
                Helper_Method.setErrorBelow(titleWrapper,getString(R.string.error_field_required));
            }else {
                if (person.isEmpty()){
                    Helper_Method.setErrorBelow(personWrapper,getString(R.string.error_field_required));
                }else {
                    if (mobile.isEmpty()){
                        Helper_Method.setErrorBelow(phoneWrapper,getString(R.string.error_field_required));
                    }else {
                        if (mobile.length()<10){
                            Helper_Method.setErrorBelow(phoneWrapper,getString(R.string.error_invalid_mobile));
                        }else {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    private void bindViews(View view) {
        btnAddBusiness = view.findViewById(R.id.btnAddBusiness);

        busiPackage = view.findViewById(R.id.busiPackage);
        busiTitle = view.findViewById(R.id.busiTitle);
        busiProduct = view.findViewById(R.id.busiProduct);
        busiPerson = view.findViewById(R.id.busiPerson);
        busiEmail = view.findViewById(R.id.busiEmail);
        busiPhone = view.findViewById(R.id.busiPhone);
        busiReferral = view.findViewById(R.id.busiReferral);
        busiAddress = view.findViewById(R.id.busiAddress);

        packageWrapper = view.findViewById(R.id.packageWrapper);
        titleWrapper = view.findViewById(R.id.titleWrapper);
        productWrapper = view.findViewById(R.id.productWrapper);
        personWrapper = view.findViewById(R.id.personWrapper);
        emailWrapper = view.findViewById(R.id.emailWrapper);
        phoneWrapper = view.findViewById(R.id.phoneWrapper);
        referralWrapper = view.findViewById(R.id.referralWrapper);
        addressWrapper = view.findViewById(R.id.addressWrapper);


        spBusiCategory = view.findViewById(R.id.spBusiCategory);
        spCountry = view.findViewById(R.id.spCountry);
        spState = view.findViewById(R.id.spState);
        spCity = view.findViewById(R.id.spCity);

        lbCountry = view.findViewById(R.id.lbCountry);
        lbState = view.findViewById(R.id.lbState);
        lbCity = view.findViewById(R.id.lbCity);

        // The order of this array is the set of layouts Helper_Method.removeError clears on each
        // submit.
        textInputLayouts = new TextInputLayout[]{
                packageWrapper,
                titleWrapper,
                productWrapper,
                personWrapper,
                emailWrapper,
                phoneWrapper,
                referralWrapper,
                addressWrapper
        };

        // The country, state and city labels and spinners are hidden on this form, although the
        // state and city spinners are still filled and their listeners still fetch cities.
        lbCountry.setVisibility(View.GONE);
        lbState.setVisibility(View.GONE);
        lbCity.setVisibility(View.GONE);
        spCountry.setVisibility(View.GONE);
        spState.setVisibility(View.GONE);
        spCity.setVisibility(View.GONE);

    }

}
