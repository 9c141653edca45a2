/*
 * Tests the login screen against the server the helpers talk to. register creates a fresh member
 * through the register_shravak request, and login types the credentials and presses the login
 * button. Each test then checks which activity is started next, what SharedPreferenceManager
 * holds, or which message is shown. A first login leads to IntroActivity and a later one to
 * VolleyActivity and then HomeActivity. Wrong passwords, an inactive account and empty fields stay
 * on the screen, and a denied location permission holds the login back until it is granted.
 */
package comm.beeonline.NirjaraApp.initial_pages;

import android.Manifest;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.VolleyActivity;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    private String register() throws Exception {
        // A fresh name for each call keeps the registration from running into an existing
        // username.
        String username = uniqueName("user");
        // The query is written by hand, so the space in the member name is sent as %20; the tests
        // below rely on password secret1 and language hi.
        ask("register_shravak?member_name=Test%20Member&username=" + username + "&password=secret1&contact=9000000001&language=hi");
        return username;
    }

    private LoginActivity login(String username, String password) {
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.edUsername, username);
        type(activity, R.id.edPassword, password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void firstLoginShowsIntroThenLaterLoginsLoadTheApp() throws Exception {
        String username = register();

        LoginActivity activity = login(username, "secret1");
        assertEquals(IntroActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // The login screen finishes itself once it moves on.
        assertTrue(activity.isFinishing());
        SharedPreferenceManager preferences = new SharedPreferenceManager(activity);
        assertEquals("hi", preferences.getUserLang());
        assertEquals(username, preferences.getUserJsonObject().getString("username"));
        // The member id kept on its own in preferences must match the member_id inside the stored
        // user JSON.
        assertEquals(preferences.getUserMemberId(), preferences.getUserJsonObject().getString("member_id"));

        // The same user logs in a second time; now the intro is skipped and VolleyActivity is
        // started instead.
        activity = login(username, "secret1");
        Intent next = awaitStarted(activity);
        assertEquals(VolleyActivity.class.getName(), next.getComponent().getClassName());

        // As with the intro, the started activity is built by hand from the captured intent.
        VolleyActivity volley = org.robolectric.Robolectric.buildActivity(VolleyActivity.class, next).setup().get();
        assertEquals(HomeActivity.class.getName(), awaitStarted(volley).getComponent().getClassName());
    }

    @Test
    public void usernameAndPasswordWithAnAmpersandOrHashSignIn() throws Exception {
        String username = uniqueName("user") + "&co";
        // Registration sends & as %26 and # as %23, while login is given the raw characters.
        // Sign-in succeeds only if the login screen's own request keeps them intact; for example
        // the username ending in "&co" must reach the server as "%26co".
        ask("register_shravak?member_name=Test%20Member&username=" + username.replace("&", "%26") + "&password=se%23cret1&contact=9000000001&language=hi");
        assertEquals(IntroActivity.class.getName(), awaitStarted(login(username, "se#cret1")).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = login(register(), "wrong");
        // The dialog shows the server's text as it is, not a local string resource.
        assertEquals("Invalid username or password", awaitDialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inactiveAccountIsToldItWaitsForTheAdmin() throws Exception {
        // The test relies on a server-side account named pending that is not yet active.
        login("pending", "pending123");
        assertTrue(awaitDialogMessage().startsWith("Account will get activated"));
    }

    @Test
    public void emptyFieldsAreMarkedRequired() {
        LoginActivity activity = login("", "x");
        String required = activity.getString(R.string.error_field_required);
        assertEquals(required, error(activity, R.id.usernameWrapper));

        // Filling in the username clears its error on the next press, and the password, now empty,
        // is marked instead.
        type(activity, R.id.edUsername, "demo");
        type(activity, R.id.edPassword, "");
        activity.findViewById(R.id.btnLogin).performClick();
        assertNull(error(activity, R.id.usernameWrapper));
        assertEquals(required, error(activity, R.id.passwordWrapper));
        // Neither press sent a request, so no dialog exists.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginWaitsForThePermissionsAndGoesOnOnceGranted() throws Exception {
        // With fine location denied, the accepted login asks for the permission instead of moving
        // on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity activity = login(register(), "secret1");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started intent carrying the system's
        // request-permissions action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // The sleep and the looper idle let any delayed work run, so the check below shows that
        // nothing else is started while the permission is missing.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity removes each intent it returns, so the request intent read above
        // is gone; null here means nothing new was started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The answer is passed in by hand with the recorded request code; 0 is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertEquals(IntroActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }
}
