/*
 * Stand-in for Google Play services' LocationRequest. The GPS provider reads only the fastest
 * interval, so only that is kept.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long fastestInterval;

    /**
     * The interval and the priority are dropped here, unlike Play services' LocationRequest.
     */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
