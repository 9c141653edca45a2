// Stand-in for Google Play services' LocationCallback: told of the fixes the fused location stand-in hands on.
package com.google.android.gms.location;

/**
 * Has no onLocationAvailability, which Play services also offers.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
