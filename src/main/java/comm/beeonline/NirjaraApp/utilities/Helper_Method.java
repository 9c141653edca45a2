/*
 * Static helpers shared across screens. The only state is one ProgressDialog in a static field:
 * showDialog always dismisses the previous one before creating another, and hideDialog dismisses
 * and clears it, so a single hideDialog closes whichever dialog is current. The other methods hold
 * no state: toasts and alerts, form error marks, animated screen changes, keyboard hiding,
 * geocoding, spinner lookup, GPS check and string formatting.
 */
package comm.beeonline.NirjaraApp.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import comm.beeonline.NirjaraApp.R;
import io.reactivex.disposables.Disposable;

/*
 * Small helpers shared by every screen: dialogs, toasts, form errors, navigation and formatting.
 * */
public class Helper_Method {
    /**
     * Static, so it keeps a reference to the activity it was built with until hideDialog sets it
     * back to null.
     */
    private static ProgressDialog progressDialog;

    public static void showDialog(Activity activity) {
        // Hiding first means a second showDialog call does not leave the earlier dialog on screen
        // with nothing referring to it.
        hideDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        // Not cancelable, so the user cannot dismiss it; it stays until hideDialog runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Cleared even when the dialog was not showing, so the next showDialog starts fresh.
        progressDialog = null;
    }

    public static void warnUser(Activity activity, String title, String message, boolean cancelable) {
        // The OK button has no listener, so pressing it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void toaster(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void toaster_long(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void setErrorBelow(TextInputLayout layout, String error) {
        // Enabling the error first makes the layout reserve space for the text below the field.
        layout.setErrorEnabled(true);
        layout.setError(error);
    }

    public static void removeError(TextInputLayout... layouts) {
        for (TextInputLayout layout : layouts) {
            // Error text is cleared before the error area is disabled, for every layout passed.
            layout.setError(null);
            layout.setErrorEnabled(false);
        }
    }

    public static void setSpinnerError(Spinner spinner, String error) {
        View selected = spinner.getSelectedView();
        // The error is marked only when the selected row view is a TextView; otherwise only focus
        // moves to the spinner.
        if (selected instanceof TextView)
            ((TextView) selected).setError(error);
        spinner.requestFocus();
    }

    public static void sout(String message) {
        System.out.println(message);
    }

    public static void sout(String tag, String message) {
        System.out.println(tag + ": " + message);
    }

    public static Point getDisplaySize(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static String leadZero(int number) {
        // Pads to two digits with Locale.US: 7 gives "07", 12 gives "12", 123 stays "123".
        return String.format(Locale.US, "%02d", number);
    }

    public static String toTitleCase(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean nextUpper = true;
        for (char c : text.toCharArray()) {
            // Upper-cases the first character and every character that follows whitespace, leaving
            // the others as they are: "hello wORLD" gives "Hello WORLD", and an empty string stays
            // empty.
            builder.append(nextUpper ? Character.toUpperCase(c) : c);
            nextUpper = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /* opens the screen; finish closes the current one, so back does not return to it */
    public static void intentActivity_animate(Activity from, Class<?> target, boolean finish) {
        from.startActivity(new Intent(from, target));
        // Called right after startActivity so the slide applies to this transition.
        from.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        if (finish)
            from.finish();
    }

    public static void intentActivity_animate_fade(Activity from, Class<?> target, boolean finish) {
        from.startActivity(new Intent(from, target));
        from.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (finish)
            from.finish();
    }

    public static void finish_anim(Activity activity) {
        activity.finish();
        // The reverse slide pairs with intentActivity_animate's slide-in from the right.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static void finish_anim_fade(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void safelyDispose(Disposable disposable) {
        // Null and already-disposed handles are skipped, so this may be called more than once.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    /* hides the keyboard when a view other than a text field is touched */
    public static void setupUI(View view, final Activity activity) {
        // Text fields get no listener, so touching them does not close the keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    View currentFocus = activity.getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                    // Returning false lets the touch continue to the view's own handling.
                    return false;
                }
            });
        }
        // Recurses through every child, so every non-EditText view in the tree gets the listener,
        // including the containers themselves.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                setupUI(((ViewGroup) view).getChildAt(i), activity);
        }
    }

    /**
     * Built but not shown; the caller decides when to show it.
     */
    public static AlertDialog noConnectivityDialog(Activity activity, boolean cancelable) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.no_internet)
                .setMessage(R.string.error_connection)
                .setCancelable(cancelable)
                .create();
    }

    /* the city of the position, or its full address line; empty when it can't be found */
    public static String reverseGeoCoder(Activity activity, double lat, double lng, boolean fullAddress) {
        try {
            // Asks for at most one result; Geocoder throws IOException when the lookup fails and
            // IllegalArgumentException for out-of-range coordinates, and both give "".
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (addresses == null || addresses.isEmpty())
                return "";
            Address address = addresses.get(0);
            String text = fullAddress ? address.getAddressLine(0) : address.getLocality();
            // getAddressLine and getLocality may return null, which is also returned as "".
            return text == null ? "" : text;
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }

    public static int getIndexInSpinner(Spinner spinner, String value) {
        // Compares each item's toString with the value, ignoring case, and returns the first
        // match.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value))
                return i;
        }
        // No match gives 0, the same as a match on the first item.
        return 0;
    }

    public static boolean checkGps(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Parses with inPattern and reformats with outPattern, both in the default locale: "14:05"
     * with "HH:mm" to "hh:mm a" gives "02:05 PM" under an English locale; text that does not parse
     * is returned unchanged.
     */
    public static String formatDateString(String inPattern, String outPattern, String date) {
        try {
            return new SimpleDateFormat(outPattern, Locale.getDefault())
                    .format(new SimpleDateFormat(inPattern, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static boolean isInvalidEmail(String email) {
        // Inverted: true when the text does not match Android's email pattern.
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
