/*
 * Lists what the signed-in member added, fetched by member id and language, with a progress
 * indicator shown until the reply comes. onCreate reads the two title arguments and captures the
 * activity. onCreateView sets up the list and calls getMyList, which requests listUrl() and passes
 * a "success" reply's result array to listAdapter. ViharListingFragment overrides just those two
 * methods, so the request, the reply handling and the argument layout are shared.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.TempleListAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Temple_List_Data;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The temples and sthanaks the member added (GET_MY_TEMPLES), each with its detail and edit links.
 * */
public class TempleListingFragment extends Fragment {
    /**
     * param1 and param2 go only to the toolbar title; the member id comes from saved preferences,
     * not from the arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "TempleListingFragment ";
    private String mParam1, mParam2;
    protected Activity activity;
    private RecyclerView rcvListing;
    private TextView txtNoRecords;
    /**
     * Kept as a plain View because only its visibility is changed.
     */
    private View progressBar;

    /**
     * The framework re-creates the fragment through this constructor and restores the two title
     * arguments from the Bundle.
     */
    public TempleListingFragment() {
        // Required empty public constructor
    }

    public static TempleListingFragment newInstance(String param1, String param2) {
        return withArguments(new TempleListingFragment(), param1, param2);
    }

    /**
     * Generic so ViharListingFragment.newInstance writes the same keys and gets a
     * ViharListingFragment back without a cast.
     */
    static <T extends TempleListingFragment> T withArguments(T fragment, String param1, String param2) {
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
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_temple_vihar_listing, container, false);
        // The cast uses the activity captured in onCreate. The null check skips the title when the
        // fragment has no activity, and otherwise the host must be a HomeActivity or the cast
        // throws.
        if (getActivity() != null)
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        rcvListing = view.findViewById(R.id.rcvListing);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        progressBar = view.findViewById(R.id.progressBar);
        rcvListing.setLayoutManager(new LinearLayoutManager(activity));
        // Runs on every view creation, so coming back to this page reloads the list.
        getMyList();
        return view;
    }

    /* the member's list this page loads */
    protected String listUrl() {
        // ViharListingFragment overrides this to request the member's vihar stays instead.
        return Server_Url.GET_MY_TEMPLES;
    }

    /* the loaded rows in their adapter, with the edit links */
    protected RecyclerView.Adapter listAdapter(JSONArray result) throws JSONException {
        // All fourteen keys must be present. A single missing one throws JSONException, which
        // getMyList only prints, leaving the list empty with no message.
        ArrayList<Temple_List_Data> temples = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            Temple_List_Data templeListData = new Temple_List_Data();
            templeListData.setName(object.getString("temple_name"));
            templeListData.setAddress(object.getString("location"));
            // Only spaces are escaped in the photo URLs, so "new temple.jpg" becomes
            // "new%20temple.jpg"; other characters pass through unchanged.
            templeListData.setImage1(object.getString("temple_photo").replace(" ", "%20"));
            templeListData.setImage2(object.getString("temple_photo2").replace(" ", "%20"));
            templeListData.setImage3(object.getString("temple_photo3").replace(" ", "%20"));
            // temple_id becomes the item's detail.
            templeListData.setDetail(object.getString("temple_id"));
            templeListData.setType(object.getString("type"));
            templeListData.setFood(object.getString("food_available"));
            templeListData.setStay(object.getString("stay_available"));
            templeListData.setLatitude(object.getString("latitude"));
            templeListData.setLongitude(object.getString("longitude"));
            templeListData.setDistance(object.getString("distance"));
            templeListData.setContact(object.getString("contact"));
            templeListData.setTemple_info(object.getString("temple_info"));
            temples.add(templeListData);
        }
        return new TempleListAdapter(activity, temples, "edit");
    }

    private void getMyList() {
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(activity);
        // The member id and language are read from SharedPreferenceManager when the request is
        // built. They are joined unencoded, so language en and member 7 give ?lang=en&member_id=7.
        String url = listUrl() + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden first so the indicator goes away on every reply, including one that fails
                // to parse.
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Unlike the anumodna page, any message other than "success" goes to
                    // txtNoRecords, using error_msg when present and the generic error text when
                    // not. An empty result array shows an empty list and leaves txtNoRecords
                    // hidden.
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        rcvListing.setAdapter(listAdapter(jsonObject.getJSONArray("result")));
                    } else {
                        txtNoRecords.setText(jsonObject.optString("error_msg", getString(R.string.error_something_wrong)));
                        txtNoRecords.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                // A network failure only logs and hides the indicator; the page stays blank with
                // no message.
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // This header goes out on a GET with no body; the parameters travel in the query
                // string.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Each call builds and starts its own Volley queue.
        Volley.newRequestQueue(activity).add(request);
    }
}
