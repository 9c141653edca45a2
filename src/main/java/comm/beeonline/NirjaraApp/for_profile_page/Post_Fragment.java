/*
 * Fills the profile's Post tab from two independent requests fired together from onCreateView. The
 * gallery request builds a new horizontal adapter from each successful reply. The tapasya request
 * refills tapList, the list shared with ProfileTapasviSukhAdapter. getTapData is public and the
 * adapter receives this fragment, so it can start a quiet reload whose flag only skips showing the
 * dialog. Either reply may arrive first; they touch different views.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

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

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.PostGalleryAdapter;
import comm.beeonline.NirjaraApp.adapters.ProfileTapasviSukhAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Home_Icons_Data;
import comm.beeonline.NirjaraApp.getset_classes.Tapasvi_Sukh_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile "Post" tab: the member's gallery posts as tiles, and the member's tapasya posts with their anumodna and
 * comment counts.
 */
public class Post_Fragment extends Fragment {
    private static final String TAG = "Post_Fragment ";
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Shared with tapAdapter, so it is cleared and refilled in place instead of being replaced.
     */
    private ArrayList<Tapasvi_Sukh_Data> tapList = new ArrayList<>();
    private ProfileTapasviSukhAdapter tapAdapter;
    private TextView txtNoRecords;
    /**
     * Kept as a field because its adapter is set only later, when the gallery reply arrives.
     */
    private RecyclerView rcvGallery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post, container, false);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        RecyclerView rcvPosts = view.findViewById(R.id.rcvPosts);
        rcvPosts.setNestedScrollingEnabled(false);
        rcvPosts.setLayoutManager(new LinearLayoutManager(activity));
        // Passing this fragment lets the adapter call getTapData(true) to refresh the list.
        tapAdapter = new ProfileTapasviSukhAdapter(activity, tapList, this);
        rcvPosts.setAdapter(tapAdapter);
        rcvGallery = view.findViewById(R.id.rcvGallery);
        // A left-to-right horizontal strip for the gallery tiles.
        rcvGallery.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        getGalleryData();
        getTapData(false);
        return view;
    }

    /* the member's own gallery posts, each tile opening its post */
    private void getGalleryData() {
        String url = Server_Url.GET_GALLERY_POSTS + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        // This request shows no dialog, so nothing here needs hiding in either callback.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-success reply sets no adapter, so the gallery strip stays empty
                    // without any message.
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        ArrayList<Home_Icons_Data> tiles = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++) {
                            Home_Icons_Data tile = new Home_Icons_Data();
                            // gallery_id is stored as the tile's page and small_image as its icon,
                            // reusing Home_Icons_Data's fields.
                            tile.setPage(result.getJSONObject(i).getString("gallery_id"));
                            tile.setIcon(result.getJSONObject(i).getString("small_image"));
                            tiles.add(tile);
                        }
                        // Tiles and the raw array come from the same loop order, so tile i matches
                        // entry i of the result string passed alongside.
                        rcvGallery.setAdapter(new PostGalleryAdapter(activity, tiles, result.toString()));
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; the gallery stays empty without telling the
                    // user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /* loads the member's posts; a reload (after a like) runs without the progress dialog */
    public void getTapData(final boolean reload) {
        String url = Server_Url.GET_MY_TAPASSYA + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        // Only the first load shows the dialog; a reload updates the list in place.
        if (!reload)
            Helper_Method.showDialog(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hiding runs on every reply, whether or not this call showed the dialog.
                Helper_Method.hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Clearing before the message check means a failure reply also empties the
                    // list, and the adapter is notified in both branches.
                    tapList.clear();
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject post = result.getJSONObject(i);
                            Tapasvi_Sukh_Data data = new Tapasvi_Sukh_Data();
                            // tapasvi_id goes into detail and tapassya_id into tap_id.
                            data.setDetail(post.getString("tapasvi_id"));
                            data.setTap_id(post.getString("tapassya_id"));
                            data.setTap(post.getString("tap"));
                            data.setName(post.getString("member_name"));
                            data.setLikes(post.getString("likes"));
                            data.setComment(post.getString("comments"));
                            // The image is optional and becomes "" when missing; every other field
                            // uses getString, so a missing key throws and the reply ends in the
                            // generic warning.
                            data.setImage(post.optString("image"));
                            tapList.add(data);
                        }
                        txtNoRecords.setVisibility(View.GONE);
                    } else {
                        txtNoRecords.setText(jsonObject.optString("error_msg"));
                        txtNoRecords.setVisibility(View.VISIBLE);
                    }
                    // One notify after either branch keeps the list and the no-records text
                    // consistent.
                    tapAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves tapList and the screen as they were.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(stringRequest);
    }
}
