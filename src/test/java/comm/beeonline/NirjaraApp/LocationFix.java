/*
 * Gives Robolectric tests a device position and a city name. set puts a fresh GPS fix into the
 * shadow LocationManager and stores the city the shadow geocoder answers with. pickPlace answers
 * the place picker a page has started.
 */
package comm.beeonline.NirjaraApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/** The device's position for the map pages: a GPS fix in Robolectric's LocationManager, and the city its geocoder names. */
public class LocationFix {

    public static void set(double latitude, double longitude, String city) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both location and the GPS provider are switched on; otherwise code that checks for an
        // enabled provider would not use the fix.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The current time marks the fix as fresh for any code that checks its age.
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        // The field is static, so the name holds for every geocoder lookup until the next set
        // call; before any call it is null.
        CityGeocoder.city = city;
    }

    /** Answers the place picker the page just opened with the chosen place. */
    public static void pickPlace(Activity activity, String address, double latitude, double longitude) {
        // Takes the next started intent off the queue and returns RESULT_OK to it with the address
        // and coordinates, so it must run after the page has launched the picker.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_ADDRESS, address)
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, latitude).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, longitude));
    }

    /** Robolectric's geocoder knows no places; this one answers every position with the city set above. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality(city);
            address.setAddressLine(0, city);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }
}
