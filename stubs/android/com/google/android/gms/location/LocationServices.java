// Stands in for Google Play services' location services, which can't run here: the fused location
// calls hand on to Android's LocationManager (GPS provider) of the client's context.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    /** Names the location service to GoogleApiClient.Builder.addApi. */
    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    @SuppressLint("MissingPermission")
    public static class FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> relays = new HashMap<>();

        /**
         * Registers with LocationManager and relays every fix to the listener; a listener already
         * registered has its earlier request replaced. Callers must hold a location permission.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener relay = listener::onLocationChanged;
            relays.put(listener, relay);
            manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, relay);
        }

        /**
         * The last fix LocationManager knows of, or null before any.
         */
        public Location getLastLocation(GoogleApiClient client) {
            return manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener relay = relays.remove(listener);
            if (relay != null) {
                manager(client).removeUpdates(relay);
            }
        }

        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
