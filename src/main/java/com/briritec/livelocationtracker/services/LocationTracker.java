package com.briritec.livelocationtracker.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.briritec.livelocationtracker.history.HistoryDbHelper;
import com.briritec.livelocationtracker.model.HistoryItem;
import com.briritec.livelocationtracker.places.WarningLog;
import com.briritec.livelocationtracker.util.AppUtils;
import com.briritec.livelocationtracker.util.PreferencesHelper;

/**
 * Gets updates about the current location and stores them to the database (history).
 * The interval and accuracy options are stored in preferences. The desired settings are
 * read from the preferences while creating the LocationRequest.
 */
public class LocationTracker implements ConnectionCallbacks, OnConnectionFailedListener, LocationListener {

    /**
     * Time of the last stored fix. Starting at 0 lets the first fix pass the interval check.
     */
    protected long lastUpdateTime = 0;

    HistoryDbHelper helper;

    protected LocationRequest locationRequest;
    protected GoogleApiClient apiClient;

    /**
     * Copy of the request interval, used by onLocationChanged to drop fixes that arrive too soon.
     */
    private long minInterval;

    protected Context context;

    public LocationTracker(Context context) {
        super();
        this.context = context;
        helper = new HistoryDbHelper(context);
    }

    /**
     * Creates the location request using the values stored in preferences, always creates a new
     * object
     *
     * @param context
     * @return LocationRequest fetched from the preferences
     * @see LocationRequest
     */

    public final static LocationRequest createLocationRequest(Context context) {

        // The default interval is 300000 ms, so the fastest interval is 150000 ms. Fixes can
        // therefore arrive faster than the interval, and onLocationChanged filters them.
        LocationRequest mLocationRequest = new LocationRequest();

        int pInterval = PreferencesHelper.readInt(context, "key_location_interval", 300000);

        mLocationRequest.setInterval(pInterval);

        mLocationRequest.setFastestInterval(pInterval / 2);

        // A stored value must be one of the LocationRequest priority constants.
        mLocationRequest.setPriority(PreferencesHelper.readInt(context, "key_location_accuracy", LocationRequest.PRIORITY_HIGH_ACCURACY));

        return mLocationRequest;
    }

    /**
     * A new client is built on each call, and the request is read again from preferences, so
     * changed settings apply on restart. Updates are requested in onConnected.
     */
    protected synchronized void connectClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
        locationRequest = createLocationRequest(context);
        // Set before connecting, so the filter always matches the interval of the active request.
        minInterval = locationRequest.getInterval();
        apiClient.connect();
    }

    /**
     * Closes the database helper, stops the location updates and disconnects the API client
     */

    public void stopTracking() {
        try {
            // Both steps share one try block, so an exception from close() skips stopping the
            // updates.
            helper.close();
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restartTracking() {
        // The old client is disconnected first. Otherwise it would keep sending updates to this
        // listener after being replaced.
        stopLocationUpdates();
        connectClient();
    }

    public void stopLocationUpdates() {
        try {
            // Updates are removed only from a connected client. A client that is still connecting
            // is disconnected, so it never connects and requests updates.
            if (apiClient != null && apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                apiClient.disconnect();
            } else if (apiClient != null) {
                apiClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Fixes within minInterval of the last stored one are dropped, including a fix exactly at
        // the interval. With 300000 ms, a fix 200000 ms after the last is ignored.
        if (System.currentTimeMillis() - lastUpdateTime <= minInterval)
            return;
        else
            lastUpdateTime = System.currentTimeMillis();

        HistoryItem historyItem = new HistoryItem();
        historyItem.setTimestamp(lastUpdateTime);
        historyItem.setLatitude(location.getLatitude());
        historyItem.setLongitude(location.getLongitude());
        historyItem.setDate(AppUtils.formatDate(lastUpdateTime));

        String addr = null;

        // Geocoding errors are printed and ignored. The address then falls back to coordinates.
        try {
            addr = AppUtils.getFullAddress(context, historyItem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback text is "Address not available", then "lat,lon" on a second line.
        if (addr == null) {
            String sub = "Address not available" + "\n";
            sub += location.getLatitude() + "," + location.getLongitude();
            historyItem.setAddress(sub);
        } else {
            historyItem.setAddress(addr);
        }

        //insert
        helper.addRecord(historyItem);
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Updates are requested only if fine or coarse location permission is granted. Otherwise
        // the client stays connected without updates.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        WarningLog.warn("LocationTracker", "Connection failed: ConnectionResult.getErrorCode() = " +
                result.getErrorCode());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // After a suspension the same client reconnects, and onConnected requests the updates
        // again.
        apiClient.connect();
    }

}
