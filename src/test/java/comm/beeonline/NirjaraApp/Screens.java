package comm.beeonline.NirjaraApp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the real screens against the backend stand-in. */
public class Screens {

    /** Starts the backend and grants what the app asks for, as a user who allowed everything. */
    public static void setUp() {
        BackendServer.ensureStarted();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Runs the main looper until the condition holds, as Volley answers arrive through it. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
        }
    }

    public static Intent awaitStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The message of the newest dialog once one shows. */
    public static String awaitDialogMessage() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(android.R.id.message) != null;
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static String error(Activity activity, int wrapperId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(wrapperId)).getError();
        return error == null ? null : error.toString();
    }

    public static void type(Activity activity, int editId, String text) {
        ((TextView) activity.findViewById(editId)).setText(text);
    }

    /** Asks the backend directly, as a test's own check of what it stored. */
    public static JSONObject ask(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(System.getProperty("nirjara.server.url", "http://127.0.0.1:8089/") + pathAndQuery).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The home screen with the seeded member signed in, as the login screen leaves it. */
    public static HomeActivity home() throws Exception {
        JSONObject user = ask("login_user?username=demo&password=demo123").getJSONArray("result").getJSONObject(0);
        SharedPreferenceManager preferences = new SharedPreferenceManager(Robolectric.buildActivity(Activity.class).get());
        preferences.setUserMemberId(user.getString("member_id"));
        preferences.setUserMemberType(user.getString("member_type"));
        preferences.setUserJsonObject(user);
        preferences.setIsUserLoggedIn(true);
        return start(HomeActivity.class);
    }

    /** Opens a page in the home screen as the app's own links do, and lets it settle. */
    public static <T extends Fragment> T open(HomeActivity home, String tag, T page) {
        home.updateFragment(tag, page);
        shadowOf(getMainLooper()).idle();
        return page;
    }

    private static int counter;

    public static String uniqueName(String prefix) {
        return prefix + System.nanoTime() + (counter++);
    }

    // mantras, vrath, library and chaturmas pages
    /** The row at a position of a page's list, once Volley's answer has filled it. */
    public static android.view.View row(final Fragment page, final int listId, final int position) throws Exception {
        final android.support.v7.widget.RecyclerView list = page.getView().findViewById(listId);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
