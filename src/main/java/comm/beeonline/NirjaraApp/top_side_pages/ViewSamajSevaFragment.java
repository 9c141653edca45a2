package comm.beeonline.NirjaraApp.top_side_pages;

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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.SamajSevaAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Samaj_Sevak_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The samaj sevaks (SamajSevaAdapter), with their distance from the member's last known place,
 * and their map.
 * */
public class ViewSamajSevaFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1", ARG_PARAM2 = "param2";
    private static final String TAG = "ViewSamajSevaFragment ";
    private String mParam1, mParam2;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private RecyclerView rvSamajSeva;

    public ViewSamajSevaFragment() {
    }

    public static ViewSamajSevaFragment newInstance(String param1, String param2) {
        ViewSamajSevaFragment fragment = new ViewSamajSevaFragment();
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
        View view = inflater.inflate(R.layout.fragment_view_samaj_seva, container, false);
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);

        rvSamajSeva = view.findViewById(R.id.rvSamajSeva);
        rvSamajSeva.setLayoutManager(new LinearLayoutManager(activity));

        getSevaks();
        return view;
    }

    private void getSevaks() {
        String url = Server_Url.GET_SAMAJ_SEVA + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&latitude=" + sharedPreferenceManager.getUserLat()
                + "&longitude=" + sharedPreferenceManager.getUserLong();
        Helper_Method.showDialog(activity);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper_Method.hideDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    ArrayList<Samaj_Sevak_Data> sevaks = new ArrayList<>();
                    JSONArray result = object.optJSONArray("result");
                    if (object.getString("message").equalsIgnoreCase("success")) {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject sevak = result.getJSONObject(i);
                            Samaj_Sevak_Data data = new Samaj_Sevak_Data();
                            data.setDetail(sevak.getString("samaj_seva_id"));
                            data.setName(sevak.getString("name"));
                            data.setMobile(sevak.optString("contact"));
                            data.setAddress(sevak.optString("address"));
                            data.setDistance(sevak.optString("kilometers"));
                            sevaks.add(data);
                        }
                    }
                    rvSamajSeva.setAdapter(new SamajSevaAdapter(activity, sevaks));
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        Volley.newRequestQueue(activity).add(request);
    }
}
