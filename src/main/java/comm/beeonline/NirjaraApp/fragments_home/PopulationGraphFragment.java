/*
 * Shows a banner slider of advertisements for the user's fetched city above a list of per-state
 * counts. onCreateView binds views, configures the list, asks HomeActivity to start a location
 * request and sets up the slider. It then fires getAds and getPopulation, two independent GET
 * requests whose responses may arrive in either order. getAds feeds initSlider, which builds one
 * slide per advertisement and encodes each slide's id and link in its description; getPopulation
 * feeds initRecycler, which fills GraphDetailAdapter. As each slide is shown, a view is recorded
 * in HomeActivity's database and posted only when no row exists yet for that member, advertisement
 * and day.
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopulationGraphFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "PopulationFragment ";

    private String mParam1;
    private String mParam2;

    private Activity activity;

    private RecyclerView rcvPopulation;
    private ProgressBar progressBar;
    private LinearLayout sliderRel;
    private SliderLayout sliderLayout;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Starts as an empty array in onCreateView and is replaced by the server's array in
     * initSlider; the page listener only checks that it is not null.
     */
    private JSONArray sliderArr;
    /**
     * member_id and date form the key under which slide views are recorded, with date as the
     * current day in yyyy-MM-dd form, computed once per view creation.
     */
    private String member_id, date;

    public PopulationGraphFragment() {
    }

    /**
     * Keeps both strings in the argument bundle so onCreate can read them again if the system
     * recreates the fragment.
     */
    public static PopulationGraphFragment newInstance(String param1, String param2) {
        PopulationGraphFragment fragment = new PopulationGraphFragment();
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
        View view = inflater.inflate(R.layout.fragment_population_graph, container, false);

        // A host activity of any type other than HomeActivity throws ClassCastException at this
        // cast and at the later ones.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }

        bindViews(view);
        setRecycler();

        ((HomeActivity) activity).startLocationRequest();

        // The slider container stays hidden until initSlider receives an advertisement array.
        sliderRel.setVisibility(View.GONE);
        sliderArr = new JSONArray();
        member_id = sharedPreferenceManager.getUserMemberId();
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        sliderLayout.setCustomIndicator(view.findViewById(R.id.rect_custom_indicator));
        // Auto-cycling starts before any slides exist; initSlider stops it again when there is at
        // most one slide.
        sliderLayout.startAutoCycle(3000, 3500, true);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (sliderArr != null) {
                    // The shown slide's description starts with its advertisement_id; the position
                    // is the pager's, which no longer matches sliderArr once entries merge or skip.
                    String ad_id = sliderLayout.getCurrentSlider().getDescription().split("---")[0];

                    Log.e(TAG, "onPageSelected: advertisement_id -- " + ad_id);
                    // count is the number of rows checkData reports for this member, advertisement
                    // and day; only a count of zero or less records the view locally and posts it
                    // through HomeActivity, so returning to a slide on the same day does not post
                    // again.
                    int count = ((HomeActivity) activity).databaseHelper.checkData(member_id, ad_id, date);

                    if (count <= 0) {
                        ((HomeActivity) activity).databaseHelper.addData(member_id, ad_id, date);
                        ((HomeActivity) activity).post_adv_count(ad_id);

                        Log.e(TAG, "onPageSelected: added");
                    } else {
                        Log.e(TAG, "onPageSelected: not-added");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both requests start together, and neither waits for the other.
        getAds();
        getPopulation();

        return view;
    }

    private void bindViews(View view) {
        sliderRel = view.findViewById(R.id.sliderRel);
        sliderLayout = view.findViewById(R.id.slider);
        progressBar = view.findViewById(R.id.progressBar);
        rcvPopulation = view.findViewById(R.id.rcvPopulation);
    }

    private void setRecycler() {
        rcvPopulation.setHasFixedSize(true);
        // With nested scrolling off, the list does not scroll on its own and moves with its
        // enclosing scrolling parent instead.
        rcvPopulation.setNestedScrollingEnabled(false);
        rcvPopulation.setItemAnimator(new DefaultItemAnimator());
        rcvPopulation.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }

    private void getPopulation() {
        // A non-success message toasts, while a parse error or a network error is only logged and
        // leaves the progress bar visible.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Server_Url.GET_POPU_LIST + "?lang=" + sharedPreferenceManager.getUserLang(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jobj = new JSONObject(response);

                    if (jobj.getString("message").equalsIgnoreCase("success")) {

                        initRecycler(jobj.getJSONArray("data"));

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
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Maps each object's state_id, state and count onto the Item_Data id, title and detail;
     * objects missing a field are skipped, and the progress bar is hidden once the loop ends.
     */
    private void initRecycler(JSONArray jsonArray) {
        ArrayList<Item_Data> itemDataList = new ArrayList<>();
        if (jsonArray != null) {
            for (int j = 0; j < jsonArray.length(); j++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(j);
                    Item_Data item_data = new Item_Data();
                    item_data.setId(object.getString("state_id"));
                    item_data.setTitle(object.getString("state"));
                    item_data.setDetail(object.getString("count"));
                    itemDataList.add(item_data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            progressBar.setVisibility(View.GONE);
            rcvPopulation.setVisibility(View.VISIBLE);
            rcvPopulation.setAdapter(new GraphDetailAdapter(activity, itemDataList));
        }
    }

    private void getAds() {
        // The city is appended directly after the base URL, with no encoding and no parameter
        // name.
        String url = Server_Url.GET_ADVERTISEMENTS_POPULATION + sharedPreferenceManager.getFetchedCity();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jobj = new JSONObject(response);

                    if (jobj.getString("message").equalsIgnoreCase("success")) {

                        initSlider(jobj.getJSONArray("result"));

                    } else if (!jobj.getString("message").equalsIgnoreCase("fail")) {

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
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Builds the slide set from the advertisement array and shows the slider container, or hides
     * it when the array is null.
     */
    private void initSlider(JSONArray sliderArray) {
        if (sliderArray != null) {

            sliderArr = sliderArray;
            final LinkedHashMap<String, String> sliderData = new LinkedHashMap<>();
            sliderRel.setVisibility(View.VISIBLE);

            for (int i = 0; i < sliderArray.length(); i++) {
                try {
                    JSONObject obj = sliderArray.getJSONObject(i);

                    // An empty link is stored as "na", which the click handler treats as no link.
                    String linkUrl = obj.getString("external_link").isEmpty() ? "na" : obj.getString("external_link");
                    // The key carries the id and link as "id---link", e.g. id 7 with an empty link
                    // gives "7---na". It becomes the slide description that both the click handler
                    // and onPageSelected split on "---". The LinkedHashMap keeps server order, and
                    // two entries with the same id and link collapse into one slide carrying the
                    // later banner.
                    sliderData.put(obj.getString("advertisement_id") + "---" + linkUrl, obj.getString("adv_banner").replace(" ", "%20"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // With zero or one slide, auto-cycling stops and a no-op transformer removes the page
            // animation.
            if (sliderData.size() <= 1) {
                sliderLayout.stopAutoCycle();
                sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float v) {

                    }
                });
            }

            // Each key becomes a slide with its banner scaled to fit, added after whatever the
            // slider already holds.
            for (String key : sliderData.keySet()) {
                DefaultSliderView sliderView = new DefaultSliderView(activity);
                sliderView
                        .description(key)
                        .image(sliderData.get(key))
                        .setScaleType(BaseSliderView.ScaleType.Fit);

                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {

                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // The description is split back into the advertisement id and its link.
                        String[] keys = (slider.getDescription().trim()).split("---");
                        String ad_id = keys[0], adLink = keys[1];

                        if (!adLink.equalsIgnoreCase("na")) {
                            if (adLink.startsWith("http://") || adLink.startsWith("https://")) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(adLink)));
                            } else {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://" + adLink)));
                            }
                        }

                        // Auto-cycling restarts after every click, including on a single-slide
                        // slider where it had been stopped.
                        sliderLayout.startAutoCycle();
                    }
                });

                sliderLayout.addSlider(sliderView);
            }

        } else {
            sliderRel.setVisibility(View.GONE);
        }
    }
}
