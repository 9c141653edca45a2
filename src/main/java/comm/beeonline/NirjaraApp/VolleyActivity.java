/*
 * Acts as a loading step before the home screen. onCreate shows a dialog and fires three GET
 * requests at once: sampradays, states and the general lists. keep stores each successful reply in
 * static fields of Helper_Variable, and a shared countdown opens HomeActivity only after all three
 * have succeeded. Any failure hides the dialog and warns the user, and the countdown then never
 * reaches zero, so the home screen does not open from here.
 */
package comm.beeonline.NirjaraApp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import comm.beeonline.NirjaraApp.getset_classes.Item_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

/*
 * Loads the lists the later screens read from Helper_Variable, then opens the home screen.
 * */
public class VolleyActivity extends AppCompatActivity {

    private static final String TAG = "VolleyActivity";
    private Activity _act;
    /**
     * Counts the replies still awaited. Volley delivers responses on the main thread, so the
     * decrements do not race. Example: replies arriving as states, lists, sampradays take the
     * count 3, 2, 1, 0, and only the third reply opens the home screen.
     */
    private int pending = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _act = this;
        String lang = new SharedPreferenceManager(_act).getUserLang();

        // The dialog stays up until all three requests succeed or one fails.
        Helper_Method.showDialog(_act);
        load(Server_Url.GET_SAMPRADAYS + "?lang=" + lang, "sampraday data");
        // The states URL takes its suffix directly and carries no lang parameter.
        load(Server_Url.GET_STATES + "99", "state list data");
        load(Server_Url.GET_LISTS + "?lang=" + lang, "list data");
    }

    private void load(final String url, final String what) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("message").equalsIgnoreCase("success")) {
                                keep(url, object);
                                if (--pending == 0) {
                                    Helper_Method.hideDialog();
                                    Helper_Method.intentActivity_animate(_act, HomeActivity.class, true);
                                }
                            } else {
                                // A later reply may still succeed and decrement the counter, but
                                // once one request has failed the count cannot reach zero.
                                Helper_Method.hideDialog();
                                Helper_Method.warnUser(_act, what, getString(R.string.error_something_wrong), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(_act, what, getString(R.string.error_something_wrong), true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: ", error);
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(_act, what, getString(R.string.error_connection), true);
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

        Volley.newRequestQueue(_act).add(request);
    }

    private void keep(String url, JSONObject object) throws JSONException {
        // The branch is chosen by which endpoint the URL starts with. Anything else is treated as
        // the lists reply, whose result is an object rather than an array.
        if (url.startsWith(Server_Url.GET_SAMPRADAYS)) {
            Helper_Variable.sampradayData = object.getJSONArray("result");
        } else if (url.startsWith(Server_Url.GET_STATES)) {
            JSONArray states = object.getJSONArray("result");
            ArrayList<Item_Data> stateList = new ArrayList<>();
            // Index 0 is a placeholder with id 0, so spinners built on this list start on the
            // select prompt and real states follow from index 1.
            stateList.add(new Item_Data("0", getString(R.string.select_a_option)));
            for (int i = 0; i < states.length(); i++) {
                JSONObject state = states.getJSONObject(i);
                // Each state name is lowercased before it is passed to toTitleCase.
                stateList.add(new Item_Data(state.getString("sid"), Helper_Method.toTitleCase(state.getString("state").toLowerCase())));
            }
            Helper_Variable.stateList = stateList;
            // The application context is used, so this static adapter keeps no reference to the
            // activity after it closes.
            Helper_Variable.stateArrayItem = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, stateList);
        } else {
            JSONObject lists = object.getJSONObject("result");
            // All six keys must be present. A missing key throws, load reports that as a failure,
            // and the fields set before it keep their new values.
            Helper_Variable.carsList = lists.getJSONArray("cars");
            Helper_Variable.cityList = lists.getJSONArray("cities");
            Helper_Variable.holidaysList = lists.getJSONArray("holidays");
            Helper_Variable.ipadsList = lists.getJSONArray("ipads");
            Helper_Variable.mobileList = lists.getJSONArray("mobiles");
            Helper_Variable.businessCategories = lists.getJSONArray("business_categories");
        }
    }
}
