/*
 * Loads the member's gallery posts and lists them in a vertical RecyclerView. onCreateView binds
 * the list, progress bar and empty-state text, configures the list and immediately requests posts
 * for the member id and language in shared preferences. A "success" reply is turned into
 * Gallery_Data items by initRecycler and handed to a new MyGalleryAdapter. A "fail" reply shows
 * the server's error_msg instead, and any other message shows the empty state plus a toast. Parse
 * and network errors are only logged, which leaves the progress bar showing.
 */
package comm.beeonline.NirjaraApp.old_pages;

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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.MyGalleryAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Gallery_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMyGalleryFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "TabMyGalleryFragment ";

    private String mParam1;
    private String mParam2;

    /**
     * Visible until a reply is handled; parse or network errors never hide it.
     */
    private ProgressBar progressBar;
    /**
     * Shown for "fail" and unexpected replies; a "fail" reply also gets the server's text.
     */
    private TextView txtNoRecords;
    private RecyclerView rcvGallery;

    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;

    public static TabMyGalleryFragment newInstance(String param1, String param2) {
        TabMyGalleryFragment fragment = new TabMyGalleryFragment();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab_gallery, container, false);

        // These three widgets must exist in fragment_tab_gallery, because every reply path touches
        // at least one of them.
        rcvGallery = view.findViewById(R.id.rcvGallery);
        progressBar = view.findViewById(R.id.progressBar);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);

        // The list neither takes focus nor runs its own nested scroll, and setHasFixedSize tells
        // RecyclerView that adapter content changes do not change its size.
        rcvGallery.setFocusable(false);
        rcvGallery.setHasFixedSize(true);
        rcvGallery.setNestedScrollingEnabled(false);
        rcvGallery.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false));

        // Runs every time the view is recreated, so each return to this tab refetches and rebuilds
        // the list.
        getData();

        return view;
    }

    private void getData() {
        // Same member_id and lang query parameters as the profile request.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Server_Url.GET_GALLERY_POSTS + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    // Three outcomes, compared ignoring case: "success" builds the list, "fail"
                    // shows the server message, and anything else shows the empty state with a
                    // generic toast.
                    if (mainObj.getString("message").equalsIgnoreCase("success")) {
                        JSONArray resultArr = mainObj.getJSONArray("result");
                        initRecycler(resultArr);

                    } else if (mainObj.getString("message").equalsIgnoreCase("fail")) {
                        // A missing error_msg throws JSONException here, before the text view is
                        // shown or the progress bar is hidden.
                        txtNoRecords.setText(mainObj.getString("error_msg"));
                        txtNoRecords.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        txtNoRecords.setVisibility(View.VISIBLE);
                        Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
                    }

                } catch (JSONException e) {
                    // Only printed, so the progress bar keeps spinning and no message appears.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are logged only; the UI stays in its loading state.
                Log.e(TAG, "onErrorResponse: ", error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Adding request to volley request queue
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Each post is read with getString or getJSONArray, which throw when a key is missing. The
     * per-item try therefore drops only that post and continues, e.g. three posts with the second
     * lacking "title" yield a list of two.
     */
    private void initRecycler(JSONArray jsonArray) {
        ArrayList<Gallery_Data> galleryDataArrayList = new ArrayList<>();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Gallery_Data galleryData = new Gallery_Data();
                    galleryData.setId(jsonObject.getString("gallery_id"));
                    galleryData.setMember_name(jsonObject.getString("name"));
                    galleryData.setMember_photo(jsonObject.getString("member_photo"));
                    galleryData.setLocation(jsonObject.getString("location"));
                    galleryData.setSmallImage(jsonObject.getString("small_image"));
                    galleryData.setLargeImage(jsonObject.getString("larg_image"));
                    galleryData.setDate(jsonObject.getString("added_date"));
                    galleryData.setTitle(jsonObject.getString("title"));
                    galleryData.setDesc(jsonObject.getString("description"));
                    galleryData.setAnumodnaCount(jsonObject.getString("anumodnaCount"));
                    galleryData.setDarshanCount(jsonObject.getString("darshanCount"));
                    galleryData.setCommentCount(jsonObject.getString("commentsCount"));
                    // The raw latest_comments array is stored as-is for the adapter to read.
                    galleryData.setCommentsArr(jsonObject.getJSONArray("latest_comments"));
                    galleryData.setAnumodan_liked(jsonObject.getString("anumodan_liked"));
                    galleryData.setDarshan_liked(jsonObject.getString("darshan_liked"));
                    // Detail is filled from gallery_id, the same value as the id.
                    galleryData.setDetail(jsonObject.getString("gallery_id"));

                    galleryDataArrayList.add(galleryData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached even when no item parsed, so an empty reply shows an empty list rather than
            // txtNoRecords.
            progressBar.setVisibility(View.GONE);
            rcvGallery.setVisibility(View.VISIBLE);

            // A new adapter replaces any previous one on each load.
            MyGalleryAdapter myGalleryAdapter = new MyGalleryAdapter(activity, galleryDataArrayList);
            rcvGallery.setAdapter(myGalleryAdapter);
        }

    }
}
