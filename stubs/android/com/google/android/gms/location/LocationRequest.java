// Stands in for Google Play services' LocationRequest: how often the app wants position updates.
// High accuracy is the only priority asked for, and LocationServices always serves it from GPS.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 1;

    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * Android's LocationManager knows one interval only, so updates come at setInterval's pace.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
