// Stand-in for Google Play services (com.google.android.gms.location): checks the device's location
// providers against a request; where none serves it, the system location settings resolve it.
package com.google.android.gms.location;

import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        for (LocationRequest locationRequest : request.getLocationRequests()) {
            if (FusedLocationProviderApi.providersFor(client.getLocationManager(), locationRequest).isEmpty()) {
                Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                return new PendingResult<>(new LocationSettingsResult(
                        new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, settings)));
            }
        }
        return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS, null)));
    }
}
