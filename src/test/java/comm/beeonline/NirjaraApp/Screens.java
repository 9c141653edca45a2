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
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the real screens against the backend stand-in. */
public class Screens {

    /** Starts the backend and grants what the app asks for, as a user who allowed everything. */
    public static void setUp() {
        BackendServer.ensureStarted();
        // Granted up front, so the app's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static <T extends Activity> T start(Class<T> activity) {
        // setup runs create, start and resume, so the activity is live on return.
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Runs the main looper until the condition holds, as Volley answers arrive through it. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Fails after 15 seconds. The looper is idled before each check because Volley delivers
        // its answers on it; without idling the condition could never change.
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

    /** Chooses a spinner's item until it stays: each report of a parent spinner's selection reloads its list and resets it. */
    public static void chooseUntilKept(final android.widget.Spinner spinner, final int position) throws Exception {
        // A one-element array so the callback can reset the time. The choice counts as kept only
        // after 300 ms unchanged, which outlasts a reload that resets it.
        final long[] keptSince = {System.currentTimeMillis()};
        await(new Callable<Boolean>() {
            public Boolean call() {
                if (spinner.getSelectedItemPosition() == position)
                    return System.currentTimeMillis() - keptSince[0] > 300;
                spinner.setSelection(position);
                keptSince[0] = System.currentTimeMillis();
                return false;
            }
        });
    }

    public static Intent awaitStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity consumes the intent, so a later call returns the one
                // after it, or null.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The message of the newest dialog once one shows, past the progress dialog shown while waiting. */
    public static String awaitDialogMessage() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The progress dialog is skipped, and a message view is required, since not every
                // dialog has one.
                return dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog)
                        && dialog.findViewById(android.R.id.message) != null;
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static String error(Activity activity, int wrapperId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(wrapperId)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }

    /** The text a view shows in its text view id. */
    public static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int editId, String text) {
        ((TextView) activity.findViewById(editId)).setText(text);
    }

    /** Asks the backend directly, as a test's own check of what it stored. */
    public static JSONObject ask(String pathAndQuery) throws Exception {
        // Same property and default as Server_Url, so this reaches the server the app uses. The
        // "\\A" delimiter makes next() return the whole body; an empty body throws.
        try (InputStream in = new URL(System.getProperty("nirjara.server.url", "http://127.0.0.1:8089/") + pathAndQuery).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The home screen with the seeded member signed in, as the login screen leaves it. */
    public static HomeActivity home() throws Exception {
        return homeAs("demo", "demo123");
    }

    private static HomeActivity homeAs(String username, String password) throws Exception {
        // Credentials go into the query unencoded. The first result row is taken, so a failed
        // login with an empty result throws here.
        JSONObject user = ask("login_user?username=" + username + "&password=" + password).getJSONArray("result").getJSONObject(0);
        // The bare activity only supplies a context; the preferences file is the one HomeActivity
        // reads when it starts.
        SharedPreferenceManager preferences = new SharedPreferenceManager(Robolectric.buildActivity(Activity.class).get());
        preferences.setUserMemberId(user.getString("member_id"));
        preferences.setUserMemberType(user.getString("member_type"));
        preferences.setUserJsonObject(user);
        preferences.setIsUserLoggedIn(true);
        // Started only after the member is stored, so the home screen comes up signed in.
        return start(HomeActivity.class);
    }

    /** Opens a page in the home screen as the app's own links do, and lets it settle. */
    public static <T extends Fragment> T open(HomeActivity home, String tag, T page) {
        home.updateFragment(tag, page);
        shadowOf(getMainLooper()).idle();
        return page;
    }

    /** A row's holder bound to the item at first and then, as scrolling reuses it, to the one at then. */
    public static android.support.v7.widget.RecyclerView.ViewHolder rebound(android.support.v7.widget.RecyclerView list, int first, int then) {
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder, never attached to the list, is bound twice, so a test can check that the
        // second item's values replace all of the first's.
        android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(first));
        adapter.bindViewHolder(holder, first);
        adapter.bindViewHolder(holder, then);
        return holder;
    }

    private static int counter;

    public static String uniqueName(String prefix) {
        // nanoTime plus a counter keeps names distinct even when two calls fall in the same
        // nanoTime tick.
        return prefix + System.nanoTime() + (counter++);
    }

    // guru tracking, samaj seva, events and security numbers
    /** The row of a list that shows the text (null when none), after laying the list out as a 720x1280 screen would. */
    public static android.view.View row(android.support.v7.widget.RecyclerView list, String text) {
        // Measured and laid out by hand, since the list has no window to do it. Only rows that fit
        // in 1280 px are searched, and matching is a case-insensitive containment.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            // found is never cleared, but the first hit returns at once, so it only ever holds one
            // row's matches.
            if (!found.isEmpty())
                return list.getChildAt(i);
        }
        return null;
    }

    // mantras, vrath, library and chaturmas pages
    /** The row at a position of a page's list, once Volley's answer has filled it. */
    public static android.view.View row(final Fragment page, final int listId, final int position) throws Exception {
        final android.support.v7.widget.RecyclerView list = page.getView().findViewById(listId);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A holder exists only once the answer has filled the adapter and the row is laid
                // out, so a position off screen ends in a time-out.
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // enquiry, offer and job pages

    /** Loads the lists the forms read, as VolleyActivity does after sign-in. */
    public static void lists() throws Exception {
        // The lists count as loaded once VolleyActivity starts its next screen.
        awaitStarted(start(VolleyActivity.class));
    }

    /** Clicks a date field and takes the date its picker offers (today). */
    public static void pickDate(Activity activity, int editId) {
        activity.findViewById(editId).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The live Volley network threads; each request queue made adds its own. */
    public static int networkDispatchers() {
        int n = 0;
        // Scans every thread in the process, so dispatchers of every queue are counted; dead
        // threads are skipped.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof com.android.volley.NetworkDispatcher && thread.isAlive())
                n++;
        return n;
    }

    /** The rows the backend holds in a table. */
    public static org.json.JSONArray stored(String table) throws Exception {
        JSONObject reply = ask("stored_rows?table=" + table);
        // A reply without "result" counts as an empty table.
        return reply.has("result") ? reply.getJSONArray("result") : new org.json.JSONArray();
    }

    /** Awaits the page leaving the screen, as the forms do after the server took them. */
    public static void awaitClosed(final HomeActivity home, final String tag) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return home.getSupportFragmentManager().findFragmentByTag(tag) == null;
            }
        });
    }

    /** Picks a drawer item as a person does, and lets its page settle. */
    public static void drawer(HomeActivity home, int itemId) {
        // Runs the item's action as a tap on it would, without opening the drawer.
        home.navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(getMainLooper()).idle();
    }

    // yellow pages: a list row found by its text

    /** The row of a list whose text view textId shows text, scrolled into view; null if none. */
    public static android.view.View row(android.support.v7.widget.RecyclerView list, int textId, String text) {
        // Scrolls to each position in turn so its holder exists. Returns null at once while the
        // list has no adapter.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString()))
                return row;
        }
        return null;
    }

    // profile pages
    /** The home screen with a new member signed in, one the backend stored at registration (Pune, Maharashtra; Sthanakvasi). */
    public static HomeActivity homeAsNewMember() throws Exception {
        String username = uniqueName("member");
        // A fresh username on every call keeps registration from clashing with a member stored
        // earlier.
        ask("register_shravak?member_name=Nita%20Mehta&username=" + username + "&password=pass123&contact=9822233344"
                + "&member_type=Shravak&language=en&gender=Female&main_group=2&sub_group=4&email=nita%40example.com"
                + "&dob=1992-03-7&country=99&state=2&member_city=5&members_below18=0&members_above60=0");
        return homeAs(username, "pass123");
    }

    /** The signed-in member's profile as the backend has it now. */
    public static JSONObject storedProfile(Activity activity) throws Exception {
        // Reads the member id homeAs stored, so the activity must open the same preferences file.
        return ask("get_user_profile?member_id=" + new SharedPreferenceManager(activity).getUserMemberId()).getJSONArray("result").getJSONObject(0);
    }
}
