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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.GalleryPopsAdapter;
import comm.beeonline.NirjaraApp.getset_classes.GalleryPops_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the members who gave darshan to one gallery post (param3 is its gallery id), as
 * AnumodnasFragment lists those who gave anumodna.
 */
public class DarshansFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String TAG = "DarshansFragment ";

    private String mParam1;
    private String mParam2;
    private String mParam3;

    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private TextView txtNoRecords;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    public static DarshansFragment newInstance(String param1, String param2, String param3) {
        DarshansFragment fragment = new DarshansFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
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
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anumodnas, container, false);
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        progressBar = view.findViewById(R.id.progressBar);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        getData();
        return view;
    }

    private void getData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Server_Url.GET_DARSHANS + "?lang=" + sharedPreferenceManager.getUserLang() + "&gallery_id=" + mParam3,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject rootObject = new JSONObject(response);
                            progressBar.setVisibility(View.GONE);
                            if (rootObject.getString("message").equalsIgnoreCase("success")) {
                                recyclerView.setVisibility(View.VISIBLE);
                                initRecycler(rootObject.getJSONArray("data"));
                            } else if (rootObject.getString("message").equalsIgnoreCase("fail")) {
                                txtNoRecords.setText(rootObject.getString("error_msg"));
                                txtNoRecords.setVisibility(View.VISIBLE);
                            } else {
                                txtNoRecords.setVisibility(View.VISIBLE);
                                Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
            }
        });
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    private void initRecycler(JSONArray jsonArray) throws JSONException {
        ArrayList<GalleryPops_Data> data = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            GalleryPops_Data temp = new GalleryPops_Data();
            temp.setId(jsonObject.getString("gallery_darshan_id"));
            temp.setName(jsonObject.getString("member_name"));
            temp.setPhoto(jsonObject.getString("profile_photo"));
            temp.setDetail(jsonObject.getString("member_id"));
            data.add(temp);
        }
        recyclerView.setAdapter(new GalleryPopsAdapter(activity, data));
    }
}
