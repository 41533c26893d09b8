/*
 * Stand-in for Google Play services' FusedLocationProviderClient: hands on the fixes of Android's
 * own LocationManager (its GPS provider) to each LocationCallback.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        listeners.put(callback, listener);
        // Uses the fastest interval as the GPS provider's minimum time and 0 m as its minimum
        // distance; the fused client in Play services also weighs the interval and the priority.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.fastestInterval, 0, listener, looper);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
