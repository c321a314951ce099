// Stand-in for Google Play services (com.google.android.gms.location): hands location requests on to
// the device's android.location.LocationManager and its fixes back to the listener.
package com.google.android.gms.location;

import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    /**
     * The enabled providers that serve a request: GPS only for high accuracy, never the passive one.
     */
    static List<String> providersFor(LocationManager manager, LocationRequest request) {
        List<String> providers = new ArrayList<>();
        for (String provider : manager.getProviders(true)) {
            if (provider.equals(LocationManager.PASSIVE_PROVIDER))
                continue;
            if (provider.equals(LocationManager.GPS_PROVIDER) && request.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY)
                continue;
            providers.add(provider);
        }
        return providers;
    }

    /**
     * Returns nothing, unlike the real API, which returns a PendingResult.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = client.getLocationManager();
        android.location.LocationListener forward = listener::onLocationChanged;
        registered.put(listener, forward);
        // Each provider gets the fastest interval as its minimum time; the real fused provider
        // aims at the request's interval instead.
        for (String provider : providersFor(manager, request))
            manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, forward, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = registered.remove(listener);
        if (forward != null)
            client.getLocationManager().removeUpdates(forward);
    }
}
