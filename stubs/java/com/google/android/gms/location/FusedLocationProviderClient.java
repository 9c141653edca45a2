// Stand-in for Google Play services' FusedLocationProviderClient (a device service that can't run here):
// hands on the platform LocationManager's fixes from its enabled GPS and network providers, the newest
// last known one first, to the callback on the given looper.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        listeners.put(callback, listener);
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (!locationManager.isProviderEnabled(provider))
                continue;
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime()))
                newest = last;
            // Only the request's fastest interval is used here, as the platform's minimum time
            // between updates; interval and priority are kept but ignored, unlike the real client,
            // which takes them into account.
            locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0, listener, looper);
        }
        if (newest != null) {
            final Location first = newest;
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    if (listeners.get(callback) == listener)
                        listener.onLocationChanged(first);
                }
            });
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null)
            locationManager.removeUpdates(listener);
    }
}
