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
import comm.beeonline.NirjaraApp.adapters.ViharStayAdapter;
import comm.beeonline.NirjaraApp.getset_classes.ViharStay_Data;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The vihar stays the member added (GET_MY_VIHARS), each with its edit and delete buttons.
 * */
public class ViharListingFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "ViharListingFragment ";
    private String mParam1, mParam2;
    private Activity activity;
    private RecyclerView rcvListing;
    private TextView txtNoRecords;
    private View progressBar;

    public ViharListingFragment() {
        // Required empty public constructor
    }

    public static ViharListingFragment newInstance(String param1, String param2) {
        ViharListingFragment fragment = new ViharListingFragment();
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
        if (getActivity() != null)
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        rcvListing = view.findViewById(R.id.rcvListing);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        progressBar = view.findViewById(R.id.progressBar);
        rcvListing.setLayoutManager(new LinearLayoutManager(activity));
        getMyVihars();
        return view;
    }

    private void getMyVihars() {
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(activity);
        String url = Server_Url.GET_MY_VIHARS + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        ArrayList<ViharStay_Data> vihars = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject object = result.getJSONObject(i);
                            ViharStay_Data data = new ViharStay_Data();
                            data.setName(object.getString("name"));
                            data.setCity(object.getString("city"));
                            data.setNumber(object.getString("contact"));
                            data.setAddress(object.getString("vihar_address"));
                            data.setvLat(object.getString("vihar_latitude"));
                            data.setvLng(object.getString("vihar_longitude"));
                            data.setFamilies(object.getString("jain_family_around"));
                            data.setDetail(object.getString("vihar_stay_id"));
                            data.setDistance(object.getString("distance"));
                            vihars.add(data);
                        }
                        // any page name but "all" shows the edit and delete buttons
                        rcvListing.setAdapter(new ViharStayAdapter(activity, vihars, "my"));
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
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        Volley.newRequestQueue(activity).add(request);
    }
}
