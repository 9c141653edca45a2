/*
 * Shows a list of special offers fetched from the server, with a coloured note above it. onCreate
 * reads two arguments and the host activity, and onCreateView passes the arguments to HomeActivity
 * as the toolbar title, sets up the list and calls getOffers. The response callback styles the
 * note and, on a success message, hands the result array to initRecycler, which turns each object
 * into a Special_Offers_Data row for OffersListAdapter. On a fail message the list is hidden and
 * the server's error text is shown in its place.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.OffersListAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Special_Offers_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate; the two values become the
     * toolbar title arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "OffersFragment ";
    private String mParam1;
    private String mParam2;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;

    private RecyclerView rcvOffers;
    private TextView hindiNote;
    private ProgressBar progressBar;
    private TextView txtNoRecords;

    public OffersFragment() {
    }

    /**
     * Stores both strings in the argument bundle, which the system keeps when it recreates the
     * fragment, so onCreate can read them again.
     */
    public static OffersFragment newInstance(String param1, String param2) {
        OffersFragment fragment = new OffersFragment();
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
        View view = inflater.inflate(R.layout.fragment_special_offers, container, false);

        // The activity is cast to HomeActivity, so a host of any other type throws
        // ClassCastException here.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }

        rcvOffers = view.findViewById(R.id.rcvOffers);
        hindiNote = view.findViewById(R.id.hindiNote);
        progressBar = view.findViewById(R.id.progressBar);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);

        // Not focusable, so the list does not take focus when the view is laid out; fixed size
        // lets the recycler skip relayout when adapter contents change.
        rcvOffers.setFocusable(false);
        rcvOffers.setHasFixedSize(true);
        rcvOffers.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The request starts on every view creation, so returning to this fragment fetches the
        // offers again; the progress bar stays visible until a callback hides it.
        getOffers();

        return view;
    }

    public void getOffers() {
        // The stored language is appended as the raw lang query value; Volley delivers both
        // listeners on the main thread, so they can touch the views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Server_Url.GET_OFFERS + "?lang=" + sharedPreferenceManager.getUserLang(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: events " + response);

                try {
                    JSONObject jobj = new JSONObject(response);

                    // Color.parseColor throws IllegalArgumentException on a bad color string and
                    // StringIndexOutOfBoundsException on an empty one; both fall into the catch
                    // below, as a missing note field does.
                    hindiNote.setBackgroundColor(Color.parseColor(jobj.getString("note_color")));
                    hindiNote.setTextColor(Color.parseColor(jobj.getString("note_font_color")));
                    hindiNote.setText(jobj.getString("note"));

                    // The note is applied before the message is checked, so a missing or bad note
                    // field sends the whole response to the catch below and no list is shown.
                    if (jobj.getString("message").equalsIgnoreCase("success")) {

                        System.out.println(jobj.getJSONArray("result"));
                        initRecycler(jobj.getJSONArray("result"));

                    } else if (jobj.getString("message").equalsIgnoreCase("fail")) {

                        // On "fail" the list is replaced by txtNoRecords; optString yields an
                        // empty text instead of throwing when error_msg is absent.
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                        progressBar.setVisibility(View.GONE);
                        rcvOffers.setVisibility(View.GONE);
                        txtNoRecords.setVisibility(View.VISIBLE);
                        txtNoRecords.setText(jobj.optString("error_msg"));

                    } else {
                        // Any other message only toasts, leaving the progress bar and list as they
                        // were.
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                    }

                } catch (JSONException | IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged: there is no toast, and the progress bar keeps
                // showing.
                Log.e(TAG, "onErrorResponse: ", error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // A new request queue is built on every call rather than shared.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Builds one row per object in the array, then hides the progress bar and shows the list, even
     * when no row survives.
     */
    private void initRecycler(JSONArray jsonArray) {
        ArrayList<Special_Offers_Data> itemDataList = new ArrayList<>();
        if (jsonArray != null) {
            for (int j = 0; j < jsonArray.length(); j++) {
                // An object missing any field read below throws here and is skipped, so one bad
                // entry does not drop the others.
                try {
                    JSONObject object = jsonArray.getJSONObject(j);
                    Special_Offers_Data item_data = new Special_Offers_Data();

                    item_data.setTitle(setText(object.getString("title")));
                    // The detail slot carries the offer's id, not a text field.
                    item_data.setDetail(setText(object.getString("special_offer_id")));
                    item_data.setDescription(setText(object.getString("description")));
                    item_data.setOriginal_price(setText(object.getString("original_price")));
                    item_data.setDiscount_price(setText(object.getString("discount_price")));
                    // The suffix is added after the N/A check, so an empty target shows as "N/A
                    // user(s)".
                    item_data.setTarget_user(setText(object.getString("target_user")) + " user(s)");
                    item_data.setTarget_achieved(setText(object.getString("target_archived")) + " user(s)");
                    item_data.setDate_added(setText(object.getString("date_added")));
                    item_data.setOffer_from(setText(object.getString("offer_from")));
                    item_data.setOffer_to(setText(object.getString("offer_to")));

                    // Spaces in image paths are escaped, e.g. "my pic.jpg" becomes "my%20pic.jpg";
                    // no other characters are encoded, and image paths skip setText.
                    item_data.setImage(object.getString("image").replace(" ", "%20"));
                    item_data.setImage2(object.getString("image2").replace(" ", "%20"));
                    item_data.setImage3(object.getString("image3").replace(" ", "%20"));
                    item_data.setImage4(object.getString("image4").replace(" ", "%20"));
                    item_data.setImage5(object.getString("image5").replace(" ", "%20"));

                    itemDataList.add(item_data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            progressBar.setVisibility(View.GONE);
            // txtNoRecords is hidden even for an empty result, so an empty list shows as a blank
            // area rather than the no-records text.
            txtNoRecords.setVisibility(View.GONE);
            rcvOffers.setVisibility(View.VISIBLE);
            rcvOffers.setAdapter(new OffersListAdapter(activity, itemDataList, OffersFragment.this));
        }
    }

    /**
     * Returns "N/A" for an empty string and the value unchanged otherwise; a string of spaces is
     * not empty and passes through.
     */
    public String setText(String value) {
        return value.isEmpty() ? "N/A" : value;
    }
}
