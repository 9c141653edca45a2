/*
 * Wraps one private preferences file behind typed getters and setters, with one key per value.
 * Each setter writes with apply(), which updates the in-memory copy at once and saves to disk in
 * the background, so a get right after a set sees the new value. Getters supply defaults instead
 * of failing on absent keys.
 */
package comm.beeonline.NirjaraApp.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The signed-in member and the values the screens keep between starts.
 * */
public class SharedPreferenceManager {
    private static final String PREF_NAME = "NirjaraApp";
    private static final String USER_LANG = "user_lang";
    private static final String USER_MEMBER_ID = "user_member_id";
    private static final String USER_MEMBER_TYPE = "user_member_type";
    private static final String USER_JSON = "user_json";
    private static final String USER_LOGGED_IN = "user_logged_in";
    private static final String FIRST_TIME_LAUNCH = "first_time_launch";
    private static final String FETCHED_CITY = "fetched_city";
    private static final String USER_LAT = "user_lat";
    private static final String USER_LONG = "user_long";
    private static final String MAP_JSON = "map_json";
    private static final String SECURITY_NUMBERS = "security_numbers";

    private final SharedPreferences preferences;

    /**
     * Every instance opens the same file, so managers created by different activities read and
     * write one shared set of values.
     */
    public SharedPreferenceManager(Activity activity) {
        preferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getUserLang() {
        return preferences.getString(USER_LANG, "en");
    }

    public void setUserLang(String lang) {
        preferences.edit().putString(USER_LANG, lang).apply();
    }

    /**
     * Falls back to an empty string until setUserMemberId has stored an id.
     */
    public String getUserMemberId() {
        return preferences.getString(USER_MEMBER_ID, "");
    }

    public void setUserMemberId(String memberId) {
        preferences.edit().putString(USER_MEMBER_ID, memberId).apply();
    }

    public void setUserMemberType(String memberType) {
        preferences.edit().putString(USER_MEMBER_TYPE, memberType).apply();
    }

    /**
     * A missing key parses as "{}", and stored text that is not valid JSON is also answered with
     * an empty object. Callers therefore never get null, but they must expect absent fields.
     */
    public JSONObject getUserJsonObject() {
        try {
            return new JSONObject(preferences.getString(USER_JSON, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * A null argument fails at toString before anything is stored.
     */
    public void setUserJsonObject(JSONObject user) {
        preferences.edit().putString(USER_JSON, user.toString()).apply();
    }

    public void setIsUserLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean(USER_LOGGED_IN, loggedIn).apply();
    }

    /**
     * Reports true until setFirstTimeLaunch(false) has been saved.
     */
    public boolean isFirstTimeLaunch() {
        return preferences.getBoolean(FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean firstTime) {
        preferences.edit().putBoolean(FIRST_TIME_LAUNCH, firstTime).apply();
    }

    public String getFetchedCity() {
        return preferences.getString(FETCHED_CITY, "");
    }

    /**
     * Coordinates are stored as text. Before any location is saved, both getters return "0", which
     * parses to 0.0.
     */
    public String getUserLat() {
        return preferences.getString(USER_LAT, "0");
    }

    public String getUserLong() {
        return preferences.getString(USER_LONG, "0");
    }

    /**
     * Unlike getUserJsonObject, this returns null both for a missing key and for unreadable text,
     * so callers must check for null.
     */
    public JSONArray getMapJsonArray() {
        String json = preferences.getString(MAP_JSON, null);
        if (json == null)
            return null;
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setMapJsonArray(JSONArray array) {
        preferences.edit().putString(MAP_JSON, array.toString()).apply();
    }

    public void setSecurityNumbers(String numbers) {
        preferences.edit().putString(SECURITY_NUMBERS, numbers).apply();
    }

    // the device location, kept by HomeActivity.startLocationRequest for the map pages
    public void setFetchedCity(String city) {
        preferences.edit().putString(FETCHED_CITY, city).apply();
    }

    public void setUserLat(String lat) {
        preferences.edit().putString(USER_LAT, lat).apply();
    }

    public void setUserLong(String lng) {
        preferences.edit().putString(USER_LONG, lng).apply();
    }
}
