/*
 * Shows the add-business form for one package passed in through newInstance. The package title
 * fills a field, the category spinner is built from the categories VolleyActivity stored in
 * Helper_Variable, and the toolbar title is set through the host HomeActivity. Pressing the button
 * clears old errors and checks the fields one at a time; only a valid form reaches send_data,
 * which puts every field into the query string of one GET request. On success a toast is shown and
 * the page goes back, popping this form off the back stack. On failure the form stays open and a
 * warning is shown.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Business_Package_Data;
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

/**
 * The form that adds a business on the chosen package (the same layout as EditBusinessFragment).
 */
public class AddBusinessFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String TAG = "AddBusinessFragment ";

    /**
     * mParam1 is shown as the toolbar title through Html.fromHtml, and mParam2 is passed along as
     * the tag.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Must be set: onCreateView reads its title, and send_data reads its detail value, without
     * null checks.
     */
    private Business_Package_Data packageData;

    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private Button btnAddBusiness;
    private EditText busiPackage, busiTitle, busiProduct, busiPerson, busiEmail, busiPhone, busiReferral, busiAddress;
    private TextInputLayout titleWrapper, personWrapper, phoneWrapper;
    /**
     * The three wrappers that can show an error; they are cleared together before each check.
     */
    private TextInputLayout[] textInputLayouts;
    private SearchableSpinner spBusiCategory;
    /**
     * The spinner's rows; index 0 is the placeholder.
     */
    private ArrayList<Item_Data> catList = new ArrayList<>();

    public static AddBusinessFragment newInstance(String param1, String param2, Business_Package_Data packageData) {
        AddBusinessFragment fragment = new AddBusinessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // The package travels as a Serializable argument, so it is restored along with the
        // fragment.
        args.putSerializable(ARG_PARAM3, packageData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            packageData = (Business_Package_Data) getArguments().getSerializable(ARG_PARAM3);
        }
        // The host activity is kept for toasts, dialogs and requests. The cast in onCreateView
        // requires it to be a HomeActivity.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_business, container, false);
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }
        bindViews(view);
        busiPackage.setText(packageData.getTitle());
        spBusiCategory.setTitle(getString(R.string.select_a_category));
        // If the categories were never loaded, the spinner gets no adapter and the form can never
        // pass its category check.
        setCategories();

        btnAddBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old errors are cleared first, since formValid sets at most one new error per
                // press.
                Helper_Method.removeError(textInputLayouts);
                if (formValid()) {
                    // The selected spinner row is an Item_Data, and its id is the category id that
                    // is sent.
                    send_data(((Item_Data) spBusiCategory.getSelectedItem()).getId());
                } else {
                    Helper_Method.toaster(activity, getString(R.string.form_incomplete));
                }
            }
        });
        return view;
    }

    /** Position 0 is the placeholder, so a category must be chosen. */
    private void setCategories() {
        JSONArray jsonArray = Helper_Variable.businessCategories;
        if (jsonArray != null) {
            try {
                // Clearing first stops the list from growing when the view is created again, for
                // example after returning to this page from the back stack.
                catList.clear();
                catList.add(new Item_Data("0", getString(R.string.select_a_category)));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    catList.add(new Item_Data(object.getString("business_cat_id"), object.getString("business_category")));
                }
                spBusiCategory.setAdapter(new ArrayAdapter<Item_Data>(activity, android.R.layout.simple_spinner_item, catList));
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }

    /** The same checks as the edit form: category, title, owner name, then a 10-digit mobile. */
    private boolean formValid() {
        String mobile = text(busiPhone);
        // Checks stop at the first failure, so only that field is marked. With no adapter or no
        // selection the spinner reports -1, which also fails this test.
        if (spBusiCategory.getSelectedItemPosition() <= 0) {
            Helper_Method.setSpinnerError(spBusiCategory, getString(R.string.error_field_required));
        } else if (text(busiTitle).isEmpty()) {
            Helper_Method.setErrorBelow(titleWrapper, getString(R.string.error_field_required));
        } else if (text(busiPerson).isEmpty()) {
            Helper_Method.setErrorBelow(personWrapper, getString(R.string.error_field_required));
        } else if (mobile.isEmpty()) {
            Helper_Method.setErrorBelow(phoneWrapper, getString(R.string.error_field_required));
        } else if (mobile.length() < 10) {
            Helper_Method.setErrorBelow(phoneWrapper, getString(R.string.error_invalid_mobile));
        } else {
            return true;
        }
        return false;
    }

    private static String text(EditText editText) {
        // Surrounding spaces are dropped, so a field holding only spaces counts as empty.
        return editText.getText().toString().trim();
    }

    private void send_data(String catId) {
        // Uri.encode escapes the free-text fields, so a title Tea & Snacks becomes
        // Tea%20%26%20Snacks and neither spaces nor ampersands split the query. The package is
        // identified by its detail value, and the category id is used as given.
        String endPointUrl = Server_Url.ADD_BUSINESS
                + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&package_id=" + packageData.getDetail()
                + "&business_cat_id=" + catId
                + "&business_title=" + Uri.encode(text(busiTitle))
                + "&product1=" + Uri.encode(text(busiProduct))
                + "&business_owner_name=" + Uri.encode(text(busiPerson))
                + "&email_id=" + Uri.encode(text(busiEmail))
                + "&contact_no=" + Uri.encode(text(busiPhone))
                + "&reference_code=" + Uri.encode(text(busiReferral))
                + "&address=" + Uri.encode(text(busiAddress));

        // Both callbacks hide the dialog first, so it does not stay up after a reply or an error.
        Helper_Method.showDialog(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, endPointUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper_Method.hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A success message goes back. A fail message shows the server's error_msg.
                    // Any other message, or a body that cannot be parsed, shows the generic error.
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        Helper_Method.toaster(activity, "Business Added !!");
                        // Going back pops this form and returns to the page that opened it.
                        activity.onBackPressed();
                    } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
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
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
                Helper_Method.warnUser(activity, "process failed", getString(R.string.error_connection), true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(stringRequest);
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
        titleWrapper = view.findViewById(R.id.titleWrapper);
        personWrapper = view.findViewById(R.id.personWrapper);
        phoneWrapper = view.findViewById(R.id.phoneWrapper);
        spBusiCategory = view.findViewById(R.id.spBusiCategory);
        // The array is built after the wrappers are found, so it holds the bound views rather than
        // nulls.
        textInputLayouts = new TextInputLayout[]{titleWrapper, personWrapper, phoneWrapper};
    }
}
