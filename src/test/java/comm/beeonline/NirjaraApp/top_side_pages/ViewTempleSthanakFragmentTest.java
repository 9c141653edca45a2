/*
 * Drives the temple page inside a Robolectric home screen and checks it against what the server
 * returns for the markers query. Most tests open the page from the drawer and inspect its list
 * paging, map markers, fullscreen map, detail page with share buttons, and its response to
 * location permission, location settings, leaving and later fixes. One test builds a bare map to
 * check the marker info window alone. openTemples and map are public and static so the vihar tests
 * reuse them. setUpScreens pins a location fix before every test, so a test needing another
 * position sets its own after that.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.FullscreenMapActivity;
import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.LocationFix;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.for_map_markers.TemplesMarkerWindow;
import comm.beeonline.NirjaraApp.fragments_more.TempleDetailFragment;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;
import comm.beeonline.NirjaraApp.getset_classes.Markers_InfoWindowData;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewTempleSthanakFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
        // The page sees this position unless a test sets a new fix later; several tests below rely
        // on it being in place before the home screen is built.
        LocationFix.set(23.0225, 72.5714, "Ahmedabad");
    }

    /** The page as the drawer opens it, once its list and markers have arrived. */
    public static ViewTempleSthanakFragment openTemples(HomeActivity home) throws Exception {
        // Selecting the drawer item by id runs the same handler a tap would; idling the main
        // looper lets the fragment transaction commit, so the tag lookup below can find the page.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_temple_sthanak, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ViewTempleSthanakFragment page = (ViewTempleSthanakFragment) home.getSupportFragmentManager().findFragmentByTag("svg_dwar_temple_sthanak");
        // The condition needs a non-empty adapter and at least one marker, so callers can read the
        // list and the map straight away without waiting again.
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = page.getView().findViewById(R.id.rcvTemples);
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && !map(page).getMarkers().isEmpty();
            }
        });
        return page;
    }

    public static GoogleMap map(android.support.v4.app.Fragment page) {
        // Both pages host their map in a child fragment, and the id is picked by page type, so any
        // fragment other than the temple page is looked up under the vihar map id.
        return ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(page instanceof ViewTempleSthanakFragment ? R.id.mapTemple : R.id.mapVihar)).getMap();
    }

    /** A person's drag up the list, from near its bottom to near its top. */
    private static void dragUp(View list) {
        // All events share one down time and are spaced 10 ms apart, so the gesture spans 60 ms.
        // With a 640 px tall list, from is 635 and each move rises (635 - 5) / 5 = 126 px, so the
        // fifth move reaches y = 5, where the up event also lands.
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, from = list.getHeight() - 5f;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, from - i * (from - 5f) / 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, 5f, 0));
    }

    @Test
    public void showsEveryTempleOnTheMapAndPagesTheListByTenAsItIsScrolled() throws Exception {
        HomeActivity home = home();
        ViewTempleSthanakFragment page = openTemples(home);
        // The markers query counts every temple the server holds; the map must show all of them,
        // while the list starts with only its first page of ten.
        final int stored = ask("get_temple_markers?lang=en").getJSONArray("result").length();
        assertEquals(stored, map(page).getMarkers().size());
        final RecyclerView list = page.getView().findViewById(R.id.rcvTemples);
        assertEquals(10, list.getAdapter().getItemCount());

        // each drag that reaches the end of the list asks for the next ten, until every temple shows
        final View more = page.getView().findViewById(R.id.more_progress);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The condition is checked again each time it returns false, so a drag made on one
                // check has time to load before the next count is read.
                if (list.getAdapter().getItemCount() == stored)
                    return true;
                if (more.getVisibility() == View.GONE)
                    dragUp(list);
                return false;
            }
        });
        // at the end, the page past the last temple (a page loaded is toasted) leaves the list as it is
        final int pagesLoaded = ShadowToast.shownToastCount();
        await(new Callable<Boolean>() {
            public Boolean call() {
                if (ShadowToast.shownToastCount() > pagesLoaded || list.getVisibility() == View.GONE)
                    return true;
                if (more.getVisibility() == View.GONE)
                    dragUp(list);
                return false;
            }
        });
        assertEquals(View.VISIBLE, list.getVisibility());
        // The count must still equal the stored total, so an empty last page neither adds rows nor
        // clears the ones shown.
        assertEquals(stored, list.getAdapter().getItemCount());
    }

    /**
     * Native graphics gives TextViews real text layout, so getLineCount reflects wrapping on the
     * 360dp by 640dp xhdpi screen the qualifiers set.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRowOpensTheTempleDetailWithItsShareActions() throws Exception {
        HomeActivity home = home();
        ViewTempleSthanakFragment page = openTemples(home);
        RecyclerView list = page.getView().findViewById(R.id.rcvTemples);
        // The first laid-out row's name is read before the click, so the detail title can be
        // compared with it afterwards.
        String name = ((TextView) list.getChildAt(0).findViewById(R.id.tmpName)).getText().toString();
        list.getChildAt(0).findViewById(R.id.compLayout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The detail page replaces the list in frame_container, so it is found by container id
        // rather than by tag.
        TempleDetailFragment detail = (TempleDetailFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(name, ((TextView) detail.getView().findViewById(R.id.txtTmpTitle)).getText().toString());
        // at 360dp each share label reads on one line
        for (int id : new int[] {R.id.dlgWhatsapp, R.id.dlgFacebook, R.id.dlgTwitter, R.id.dlgEmail, R.id.dlgSms})
            assertEquals(1, ((TextView) detail.getView().findViewById(id)).getLineCount());
        detail.getView().findViewById(R.id.dlgWhatsapp).performClick();
        // getNextStartedActivity removes and returns the oldest recorded intent, so it must be the
        // one the share click started.
        Intent share = shadowOf(home).getNextStartedActivity();
        // The share intent targets one messaging app's package and carries the temple name in its
        // text.
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(name));

        // a tablet with no messaging app
        shadowOf(home.getApplication()).checkActivities(true);
        detail.getView().findViewById(R.id.dlgSms).performClick();
        assertEquals(home.getString(R.string.sms_not_found), awaitDialogMessage());
    }

    @Test
    public void theFullScreenMapShowsTheTemplesAndATemplesInfoWindow() throws Exception {
        HomeActivity home = home();
        ViewTempleSthanakFragment page = openTemples(home);
        // The fullscreen button only starts FullscreenMapActivity; Robolectric does not launch
        // started activities, so the test builds that activity itself from the captured intent.
        page.getView().findViewById(R.id.mapFullscreen).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FullscreenMapActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<FullscreenMapActivity> screen = Robolectric.buildActivity(FullscreenMapActivity.class, intent).setup();
        FullscreenMapActivity full = screen.get();
        final GoogleMap map = ((SupportMapFragment) full.getSupportFragmentManager().findFragmentById(R.id.mapFullscreen)).getMap();
        final int stored = ask("get_temple_markers?lang=en").getJSONArray("result").length();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return map.getMarkers().size() == stored;
            }
        });
        // The expected window title is the title string, a spaced colon, then the clicked marker's
        // own title.
        map.clickMarker(map.getMarkers().get(0));
        View window = map.getShownInfoWindow();
        assertEquals(full.getString(R.string.title) + " : " + map.getMarkers().get(0).getTitle(),
                ((TextView) window.findViewById(R.id.mrkTitle)).getText().toString());

        // back from a short leave, the next fix redraws the markers
        final Marker shown = map.getMarkers().get(0);
        // Holding the first marker lets the wait tell a redraw from the old markers: the count
        // must return to stored and marker 0 must be a new object. The new fix sits a little north
        // and east of the setUp fix.
        screen.pause().resume();
        LocationFix.set(23.0300, 72.5800, "Ahmedabad");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return map.getMarkers().size() == stored && map.getMarkers().get(0) != shown;
            }
        });
    }

    @Test
    public void eachTemplesInfoWindowIsShownAgainWithItsImageOnceItLoads() throws Exception {
        // A bare map with only the adapter keeps the info window apart from any page; the adapter
        // gets a plain Activity as its context.
        final GoogleMap map = new GoogleMap();
        map.setInfoWindowAdapter(new TemplesMarkerWindow(Robolectric.buildActivity(Activity.class).setup().get()));
        for (String image : new String[] {"busi_gold.png", "busi_silver.png"}) {
            Markers_InfoWindowData data = new Markers_InfoWindowData();
            data.setMobile("9825000037");
            data.setTitle(image);
            data.setLocation("Palitana");
            data.setDistance("2 km");
            // The image is a file URI to a drawable in the source tree, resolved against the
            // test's working directory, so the loader reads a real file from disk.
            data.setImage(new File("src/main/res/drawable-xhdpi/" + image).toURI().toString());
            Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(21.5, 71.8)).title(image));
            marker.setTag(data);
            marker.showInfoWindow();
            // the map draws a window once, so the loaded image shows only in a window built again
            final View first = map.getShownInfoWindow();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    // Each check advances the main looper by 100 ms so the image load's callbacks
                    // and delayed posts can run. The wait ends only once a different window view
                    // is shown and its image is visible.
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    return map.getShownInfoWindow() != first && map.getShownInfoWindow().findViewById(R.id.mrkImage).getVisibility() == View.VISIBLE;
                }
            });
        }
    }

    /** The page as the drawer opens it, without waiting for its list or markers. */
    private static ViewTempleSthanakFragment openFromDrawer(HomeActivity home) {
        // Unlike openTemples, this returns at once, so tests can act on a dialog or a permission
        // request before any marker exists.
        drawer(home, R.id.nav_temple_sthanak);
        return (ViewTempleSthanakFragment) home.getSupportFragmentManager().findFragmentByTag("svg_dwar_temple_sthanak");
    }

    private static void awaitMarkers(final ViewTempleSthanakFragment page) throws Exception {
        // Only markers are awaited, not the list, because these tests are about when the map
        // loads.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !map(page).getMarkers().isEmpty();
            }
        });
    }

    @Test
    public void theMarkersLoadOnceTheLocationIsAllowedWhenAsked() throws Exception {
        // Fine location is denied for the whole application before the home screen exists, so the
        // page has to ask. The wait below ends once any permission request has been recorded.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = home();
        ViewTempleSthanakFragment page = openFromDrawer(home);
        final ShadowActivity shadow = shadowOf(home);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadow.getLastRequestedPermission() != null;
            }
        });
        // The grant is set before the result is delivered, so any check the page makes while
        // handling the result sees the permission as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // The result goes to the activity with the request code and permissions the page asked
        // for, the same call the system would make after a user allows.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        awaitMarkers(page);
    }

    @Test
    public void theMarkersLoadOnReturnFromTheLocationSettings() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, opening the page shows an alert whose positive button is expected to start
        // the location settings screen.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HomeActivity home = home();
        ViewTempleSthanakFragment page = openFromDrawer(home);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // A fresh fix is set before the return. The result is RESULT_CANCELED with no data, so the
        // page must reload because it came back, whatever the result code.
        LocationFix.set(23.0225, 72.5714, "Ahmedabad");
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        awaitMarkers(page);
    }

    @Test
    public void leavingThePageStopsItsLocationUpdates() throws Exception {
        HomeActivity home = home();
        openTemples(home);
        final ShadowLocationManager location = shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE));
        // A registered listener shows the page is tracking location; the back press must leave
        // none.
        assertFalse(location.getLocationUpdateListeners().isEmpty());
        home.onBackPressed();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return location.getLocationUpdateListeners().isEmpty();
            }
        });
    }

    @Test
    public void aLaterLocationUpdateKeepsTheMembersLanguage() throws Exception {
        HomeActivity home = home();
        SharedPreferenceManager preferences = new SharedPreferenceManager(home);
        // The language is stored before the page opens, so a later location update must not reset
        // the configuration locale to another language.
        preferences.setUserLang("hi");
        final ViewTempleSthanakFragment page = openTemples(home);
        // The stored latitude and the new fix agree. The wait ends when the camera centres on
        // exactly 23.05, showing the page has handled the fix before the locale is checked.
        preferences.setUserLat("23.05");
        LocationFix.set(23.05, 72.58, "Ahmedabad");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return map(page).getCameraPosition().target.latitude == 23.05;
            }
        });
        assertEquals("hi", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
