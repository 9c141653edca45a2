// Stand-in for Google Play services' LocationRequest: how often the fused location stand-in may hand on fixes.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    /**
     * Both intervals default to 0 here, unlike Play services.
     */
    private long interval;
    private long fastestInterval;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getFastestInterval() {
        return fastestInterval;
    }
}
