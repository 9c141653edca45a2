/*
 * Shows, for the current user, a list of sub-groups with their follower counts and a banner slider
 * of advertisements for the fetched city. onCreateView binds the views, sets up the list and asks
 * the HomeActivity host to start a location request. It then fires two independent Volley GET
 * requests, one for the ads and one for the follower list. Each slide's description packs
 * "advertisement_id---link". Selecting a page parses the id and records one view per member and
 * day through the host's databaseHelper and post_adv_count. Clicking a slide opens its link.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.GraphDetailAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its host must be HomeActivity, whose database helper and counters it uses directly.
 */
public class FollowersGraphFragment extends Fragment {
    private static final String TAG = "FollowersGraphFragment ";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String member_id;
    private SharedPreferenceManager sharedPreferenceManager;
    private RecyclerView rcvFollowers;
    private ProgressBar progressBar;
    private SliderLayout sliderLayout;
    /**
     * Starts as an empty array and is replaced by the ads array in initSlider; the page listener
     * only checks that it is non-null.
     */
    private JSONArray sliderArr;
    private LinearLayout sliderRel;
    /**
     * Today's date in yyyy-MM-dd form, fixed when the view is created; it is the day key for the
     * view count.
     */
    private String date;
    private Activity activity;
    private String mParam1;
    private String mParam2;

    public FollowersGraphFragment() {}

    public static FollowersGraphFragment newInstance(String param1, String param2) {
        FollowersGraphFragment fragment = new FollowersGraphFragment();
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
        View view = inflater.inflate(R.layout.fragment_guru_followers, container, false);
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }
        bindViews(view);
        setRecycler();
        ((HomeActivity) activity).startLocationRequest();
        // The slider stays hidden until initSlider receives a non-null array.
        sliderRel.setVisibility(View.GONE);
        sliderArr = new JSONArray();
        // Read once here; every view record made by the page listener uses this id.
        member_id = sharedPreferenceManager.getUserMemberId();
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        sliderLayout.setCustomIndicator(view.findViewById(R.id.rect_custom_indicator));
        // Auto cycling starts here, and initSlider stops it again when there is at most one
        // banner.
        sliderLayout.startAutoCycle(3000, 3500, true);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The shown slide's description starts with its advertisement_id; the position
                // is the pager's, which no longer matches sliderArr once entries merge or skip.
                if (sliderArr != null) {
                    // Relies on the description format built in initSlider; for example, "17---na"
                    // gives "17".
                    String adv_id = sliderLayout.getCurrentSlider().getDescription().split("---")[0];
                    Log.e(TAG, "onPageSelected: advertisement_id -- " + adv_id);
                    // each advertisement view is counted once per member and day
                    if (((HomeActivity) activity).databaseHelper.checkData(member_id, adv_id, date) <= 0) {
                        ((HomeActivity) activity).databaseHelper.addData(member_id, adv_id, date);
                        ((HomeActivity) activity).post_adv_count(adv_id);
                        Log.e(TAG, "onPageSelected: added");
                    } else
                        Log.e(TAG, "onPageSelected: not-added");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        getAds();
        getFollowers();
        return view;
    }

    private void bindViews(View view) {
        sliderRel = view.findViewById(R.id.sliderRel);
        sliderLayout = view.findViewById(R.id.slider);
        progressBar = view.findViewById(R.id.progressBar);
        rcvFollowers = view.findViewById(R.id.rcvFollowers);
    }

    private void setRecycler() {
        // Nested scrolling is off, so the list scrolls with its parent instead of on its own.
        rcvFollowers.setHasFixedSize(true);
        rcvFollowers.setNestedScrollingEnabled(false);
        rcvFollowers.setItemAnimator(new DefaultItemAnimator());
        rcvFollowers.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
    }

    /**
     * A "success" reply fills the list. Other messages show a toast. A bad body or network error
     * is only logged, and the progress bar stays visible in those cases.
     */
    private void getFollowers() {
        String url = Server_Url.GET_FOLLOWERS_LIST + "?lang=" + sharedPreferenceManager.getUserLang();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("message").equalsIgnoreCase("success")) {
                        initRecycler(object.getJSONArray("result"));
                    } else {
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                    }
                } catch (JSONException e) {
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }
        };
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Each entry is parsed in its own try, so a bad entry is skipped without losing the rest. For
     * three entries where the second lacks num_of_follower, two rows are shown.
     */
    private void initRecycler(JSONArray arr) {
        ArrayList<Item_Data> followerList = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject object = arr.getJSONObject(i);
                    Item_Data itemData = new Item_Data();
                    itemData.setId(object.getString("sub_group_id"));
                    itemData.setTitle(object.getString("sub_group_name"));
                    itemData.setDetail(object.getString("num_of_follower"));
                    followerList.add(itemData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The only place the progress bar is hidden, and only when the array is non-null.
            progressBar.setVisibility(View.GONE);
            rcvFollowers.setVisibility(View.VISIBLE);
            rcvFollowers.setAdapter(new GraphDetailAdapter(activity, followerList));
        }
    }

    private void getAds() {
        // The fetched city from preferences is appended directly to the endpoint string.
        String url = Server_Url.GET_ADVERTISEMENTS_FOLLOWERS + sharedPreferenceManager.getFetchedCity();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        initSlider(jsonObject.getJSONArray("result"));
                    } else if (!jsonObject.getString("message").equalsIgnoreCase("fail")) {
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                    }
                } catch (JSONException e) {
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }
        };
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Keys are the descriptions, so two ads with the same id and link collapse into one slide. The
     * later banner replaces the image but keeps the first position, since the map keeps insertion
     * order.
     */
    private void initSlider(JSONArray arr) {
        String description, imgUrl;
        if (arr != null) {
            sliderArr = arr;
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            sliderRel.setVisibility(View.VISIBLE);
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject object = arr.getJSONObject(i);
                    String link;
                    // An empty link becomes "na", so every description has a second part after
                    // "---" for the click handler to read.
                    link = object.getString("external_link").isEmpty() ? "na" : object.getString("external_link");
                    description = object.getString("advertisement_id") + "---" + link;
                    // Spaces in the banner URL become %20 before it is loaded.
                    imgUrl = object.getString("adv_banner").replace(" ", "%20");
                    linkedHashMap.put(description, imgUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // With zero or one banner, cycling stops and a transformer that does nothing is
            // installed, so a lone slide stays still.
            if (linkedHashMap.size() <= 1) {
                sliderLayout.stopAutoCycle();
                sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float position) {
                    }
                });
            }
            // Slides are added in the order of the map's keys, which is first-seen order.
            for (final String name : linkedHashMap.keySet()) {
                DefaultSliderView sliderView = new DefaultSliderView(activity);
                sliderView
                        .description(name)
                        .image(linkedHashMap.get(name))
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                // The description is trimmed before splitting; parts[1] is the
                                // link, or "na" when the ad has none.
                                String[] parts = slider.getDescription().trim().split("---");
                                String adv_id = parts[0]; // advertisement_id
                                String link = parts[1]; // external link
                                if (!link.equalsIgnoreCase("na")) {
                                    if (!(link.startsWith("http://")) && !(link.startsWith("https://")))
                                        link = "http://" + link;
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                }
                                // Auto cycling is restarted after every click, whether or not a
                                // link was opened.
                                sliderLayout.startAutoCycle();
                            }
                        });
                sliderLayout.addSlider(sliderView);
            }
        } else sliderRel.setVisibility(View.GONE);
    }
}
