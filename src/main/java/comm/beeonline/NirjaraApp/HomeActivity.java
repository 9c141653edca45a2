/*
 * Builds the app's main screen. onCreate wires the toolbar, the drawer and three home lists,
 * starts a one-shot location fix, and loads the home page from the server with Volley. Every page
 * opened from the drawer, or by any other caller of updateFragment, replaces the fragment in
 * frame_container and is pushed on the back stack under its tag. A back-stack listener keeps the
 * home lists visible only while that stack is empty, and at that point it restores the drawer icon
 * and the app title. Opening a page turns the icon into a back arrow. Every request takes the
 * user's language and member id from SharedPreferenceManager, and the location fix is written back
 * there.
 */
package comm.beeonline.NirjaraApp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import comm.beeonline.NirjaraApp.add_edit_pages.AddSecurityFragment;
import comm.beeonline.NirjaraApp.adapters.HomeGalleryAdapter;
import comm.beeonline.NirjaraApp.adapters.HomeYellowPagesAdapter;
import comm.beeonline.NirjaraApp.adapters.HomepageIconsAdapter;
import comm.beeonline.NirjaraApp.for_profile_page.MyProfileFragment;
import comm.beeonline.NirjaraApp.fragments_home.FollowersGraphFragment;
import comm.beeonline.NirjaraApp.fragments_home.JobSeekersFragment;
import comm.beeonline.NirjaraApp.fragments_home.JobsAvailableFragment;
import comm.beeonline.NirjaraApp.fragments_home.PopulationGraphFragment;
import comm.beeonline.NirjaraApp.getset_classes.Home_Icons_Data;
import comm.beeonline.NirjaraApp.old_pages.EditProfileFragment;
import comm.beeonline.NirjaraApp.old_pages.ProfileFragment;
import comm.beeonline.NirjaraApp.old_pages.TabMyGalleryFragment;
import comm.beeonline.NirjaraApp.top_side_pages.ContactFragment;
import comm.beeonline.NirjaraApp.top_side_pages.DonationsFragment;
import comm.beeonline.NirjaraApp.top_side_pages.ViewTempleSthanakFragment;
import comm.beeonline.NirjaraApp.top_side_pages.WithdrawFragment;
import comm.beeonline.NirjaraApp.top_side_pages.YellowPagesFragment;
import comm.beeonline.NirjaraApp.utilities.DatabaseHelper;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

/*
 * Hosts every page as a fragment under one toolbar, with the navigation drawer.
 * */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public NavigationView navigationView;
    public ActionBarDrawerToggle actionBarDrawerToggle;
    public DatabaseHelper databaseHelper;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private View homeScroll;
    private RecyclerView rcvHomeIcons, rcvHomeGallery, rcvHomeYellowPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        databaseHelper = new DatabaseHelper(this);
        // the pages read the user's latitude, longitude and city as soon as they open
        startLocationRequest();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState sets the toggle's icon to match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        // with the drawer indicator off, the navigation icon is a back arrow
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // homeScroll is assigned further down, but this listener only runs after a later commit or
        // pop changes the back stack, so it is set by then. Example: opening one page makes the
        // count 1 and hides the home lists. Pressing back brings the count to 0, shows the lists
        // again and restores the drawer icon and the app title.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // the home page shows under no page
                homeScroll.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                    toolbar.setTitle(R.string.app_name);
                }
            }
        });

        homeScroll = findViewById(R.id.homeScroll);
        rcvHomeIcons = findViewById(R.id.rcvHomeIcons);
        // Three icon tiles per row.
        rcvHomeIcons.setLayoutManager(new GridLayoutManager(this, 3));
        // Nested scrolling is turned off for the icon grid, so it does not dispatch nested scroll
        // events to its scrolling parent.
        rcvHomeIcons.setNestedScrollingEnabled(false);
        rcvHomeGallery = findViewById(R.id.rcvHomeGallery);
        // Gallery and business tiles each scroll sideways in a single row.
        rcvHomeGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcvHomeYellowPages = findViewById(R.id.rcvHomeYellowPages);
        rcvHomeYellowPages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Called after the layout managers are set, since the response handler attaches adapters
        // to these three lists.
        getHomePage();
    }

    /* the home page: its page icons, the latest gallery posts and the business categories */
    private void getHomePage() {
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(this);
        // A GET with the user's language and member id as query parameters, for example
        // GET_HOME_PAGE?lang=en&member_id=42.
        String url = Server_Url.GET_HOME_PAGE + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other message shows the server's error_msg as a toast; optString avoids
                    // a second exception when that key is absent.
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        ArrayList<Home_Icons_Data> icons = new ArrayList<>();
                        // The three arrays are read in the order icons, gallery, business. A
                        // missing key throws JSONException, which is only printed, so the lists
                        // after the missing one get no adapter while the earlier ones stay filled.
                        JSONArray arr = jsonObject.getJSONArray("icons");
                        for (int i = 0; i < arr.length(); i++)
                            icons.add(tile(arr.getJSONObject(i).getString("page"), arr.getJSONObject(i).getString("icon"),
                                    arr.getJSONObject(i).getString("title"), null));
                        rcvHomeIcons.setAdapter(new HomepageIconsAdapter(HomeActivity.this, icons));

                        ArrayList<Home_Icons_Data> gallery = new ArrayList<>();
                        arr = jsonObject.getJSONArray("gallery");
                        // Gallery tiles carry gallery_id in the page slot and small_image as the
                        // icon, with no title.
                        for (int i = 0; i < arr.length(); i++)
                            gallery.add(tile(arr.getJSONObject(i).getString("gallery_id"), arr.getJSONObject(i).getString("small_image"), null, null));
                        // A fixed see_more tile is appended after the server's posts and shows a
                        // local drawable instead of an image URL. A response with four posts
                        // therefore yields five tiles.
                        Home_Icons_Data seeMore = tile("see_more", null, getString(R.string.see_more), null);
                        seeMore.setIntIcon(R.drawable.see_more);
                        gallery.add(seeMore);
                        // arr still holds the gallery array here, so the adapter also receives
                        // that raw JSON text alongside the tiles.
                        rcvHomeGallery.setAdapter(new HomeGalleryAdapter(HomeActivity.this, gallery, arr.toString()));

                        ArrayList<Home_Icons_Data> business = new ArrayList<>();
                        arr = jsonObject.getJSONArray("business");
                        // Each business tile gets the page business_ plus the category id, so id
                        // 12 gives page business_12. The tile also keeps the bare id and uses the
                        // category name as its title.
                        for (int i = 0; i < arr.length(); i++)
                            business.add(tile("business_" + arr.getJSONObject(i).getString("business_cat_id"), arr.getJSONObject(i).getString("image"),
                                    arr.getJSONObject(i).getString("business_category"), arr.getJSONObject(i).getString("business_cat_id")));
                        rcvHomeYellowPages.setAdapter(new HomeYellowPagesAdapter(HomeActivity.this, business));
                    } else
                        Helper_Method.toaster(HomeActivity.this, jsonObject.optString("error_msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HomeActivity", "getHomePage: ", error);
                // Network or server errors only toast a generic message; the home lists stay empty
                // and nothing retries.
                Helper_Method.toaster(HomeActivity.this, getString(R.string.error_something_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                // The same form content type is sent as on the other GET requests in this app,
                // even though the request has no body.
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }
        };
        // A new request queue is created for each call rather than shared.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Packs one tile's four fields; callers pass null for any field a given list does not use.
     */
    private static Home_Icons_Data tile(String page, String icon, String title, String id) {
        Home_Icons_Data data = new Home_Icons_Data();
        data.setPage(page);
        data.setIcon(icon);
        data.setTitle(title);
        data.setId(id);
        return data;
    }

    /* a two-part title, each part in its own colour, as HTML for Html.fromHtml */
    public static String color_title(String first, String second) {
        // Example: color_title("Security", "Numbers") gives Security in white, a space, then
        // Numbers in the second colour. With an empty second part the whole title is white.
        return "<font color='#FFFFFF'>" + first + "</font> <font color='#FFD180'>" + second + "</font>";
    }

    public void updateToolbarTitle(String title, String tag) {
        // Renders the HTML built by color_title, so both colours show in the toolbar.
        toolbar.setTitle(Html.fromHtml(title));
    }

    /**
     * Replaces whatever page is in frame_container and records the step on the back stack under
     * the same tag. Back then returns to the previous page or, from the first page, to the home
     * lists. The four animations are enter, exit, and the pop enter and exit used when going back.
     * Choosing the same page twice stacks two entries.
     */
    public void updateFragment(String tag, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.frame_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /* each drawer item opens its page as the home page's icons do */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // An id with no case falls through to the lines after the switch, which still switch the
        // icon to a back arrow and close the drawer.
        switch (item.getItemId()) {
            case R.id.nav_security_numbers:
                updateFragment("nav_security_numbers", AddSecurityFragment.newInstance(
                        color_title(getString(R.string.security), getString(R.string.numbers)), "nav_security_numbers"));
                break;
            case R.id.nav_my_gallery:
                // the page sets no title of its own
                updateToolbarTitle(color_title(getString(R.string.nav_my_gallery), ""), "nav_my_gallery");
                updateFragment("nav_my_gallery", TabMyGalleryFragment.newInstance(color_title(getString(R.string.nav_my_gallery), ""), "nav_my_gallery"));
                break;
            case R.id.nav_temple_sthanak:
                // The first part joins the temple string and the and string with a space, so only
                // the sthanak string takes the second colour.
                updateFragment("svg_dwar_temple_sthanak", ViewTempleSthanakFragment.newInstance(color_title(getString(R.string.temple) + " " + getString(R.string.and), getString(R.string.sthanak)), "svg_dwar_temple_sthanak"));
                break;
            case R.id.nav_contact:
                updateFragment("nav_contact", ContactFragment.newInstance(color_title(getString(R.string.nav_contact), ""), "nav_contact"));
                break;
            case R.id.nav_donation:
                updateFragment("svg_dwar_donation", DonationsFragment.newInstance(color_title(getString(R.string.title_donation), ""), "svg_dwar_donation"));
                break;
            case R.id.nav_withdraw:
                updateFragment("nav_withdraw", WithdrawFragment.newInstance(color_title(getString(R.string.nav_withdraw), ""), "nav_withdraw"));
                break;
            case R.id.nav_job_seekers:
                updateFragment("nav_job_seekers", JobSeekersFragment.newInstance(color_title(getString(R.string.nav_job_seekers), ""), "nav_job_seekers"));
                break;
            case R.id.nav_jobs_available:
                updateFragment("nav_jobs_available", JobsAvailableFragment.newInstance(color_title(getString(R.string.nav_jobs_available), ""), "nav_jobs_available"));
                break;
            case R.id.nav_yellow_pages:
                updateFragment("nav_yellow_pages", YellowPagesFragment.newInstance(
                        color_title(getString(R.string.jain_yellow_pages), getString(R.string.business)), "nav_yellow_pages"));
                break;
            // profile pages
            case R.id.nav_profile:
                updateFragment("nav_profile", MyProfileFragment.newInstance(color_title(getString(R.string.nav_profile), ""), "nav_profile"));
                break;
            case R.id.nav_view_profile:
                updateFragment("nav_view_profile", ProfileFragment.newInstance(color_title(getString(R.string.nav_view_profile), ""), "nav_view_profile"));
                break;
            case R.id.nav_edit_profile:
                updateFragment("nav_edit_profile", EditProfileFragment.newInstance(color_title(getString(R.string.nav_edit_profile), ""), "nav_edit_profile"));
                break;
            // graphs
            case R.id.nav_followers_graph:
                updateFragment("nav_followers_graph", FollowersGraphFragment.newInstance(color_title(getString(R.string.nav_followers_graph), ""), "nav_followers_graph"));
                break;
            case R.id.nav_population_graph:
                updateFragment("nav_population_graph", PopulationGraphFragment.newInstance(color_title(getString(R.string.nav_population_graph), ""), "nav_population_graph"));
                break;
        }
        // a page is open: the navigation icon goes back
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one in the NavigationView.
        return true;
    }

    /* asks for the device location once and keeps the user's latitude, longitude and city, where the map pages read them */
    public void startLocationRequest() {
        // Without fine-location permission this returns at once and asks for nothing, so the
        // stored latitude, longitude and city keep their earlier values.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        final FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);
        // LocationRequest.create() uses the default interval and priority. Callbacks run on the
        // calling thread's looper, which is the main thread when this is called from onCreate.
        client.requestLocationUpdates(LocationRequest.create(), new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Updates are removed first, so only this first result is stored even if more
                // arrive.
                client.removeLocationUpdates(this);
                // The first entry is the oldest location this result carries.
                Location location = locationResult.getLocations().get(0);
                SharedPreferenceManager preferences = new SharedPreferenceManager(HomeActivity.this);
                preferences.setUserLat(String.valueOf(location.getLatitude()));
                preferences.setUserLong(String.valueOf(location.getLongitude()));
                // The city is looked up from the same coordinates that were just stored.
                preferences.setFetchedCity(Helper_Method.reverseGeoCoder(HomeActivity.this, location.getLatitude(), location.getLongitude(), false));
            }
        }, Looper.myLooper());
    }

    /* counts one view of an advertisement on the server */
    public void post_adv_count(String advertisementId) {
        // The reply and any error are only logged; the caller gets no result back.
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(this);
        String url = Server_Url.POST_ADV_COUNT + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId() + "&advertisement_id=" + advertisementId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("HomeActivity", "post_adv_count: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HomeActivity", "post_adv_count: ", error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    public void toggleNavigationIcon() {
        // Flips between the drawer icon and the back arrow, so calling it twice restores the first
        // state.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(!actionBarDrawerToggle.isDrawerIndicatorEnabled());
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press. Otherwise the default handler pops the top
        // page, or closes the activity when no page is open.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }
}
