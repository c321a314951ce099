/*
 * Robolectric tests of CLocationActivity. Each test grants the location permissions, enables only
 * GPS and answers geocoding through DeviceGeocoder. It then feeds one fix or none, opens the
 * screen, and checks the marker, camera, map type, cached fix and the text handed to the share
 * chooser.
 */
package com.briritec.livelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.briritec.livelocationtracker.places.AppConstants;
import com.briritec.livelocationtracker.util.PreferencesHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The current location on the map, and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class CLocationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private CLocationActivity activity;

    @Before
    public void grantLocation() {
        // DeviceGeocoder keeps its answer in a static field, so each test starts from no address
        // unless it sets one.
        DeviceGeocoder.answer();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the network provider off, GPS is the only enabled provider the screen can read.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /**
     * getMapAsync delivers its callback on the main looper, so idling the looper is what fills the
     * one-slot array the lambda writes to. Any BaseAdActivity with a SupportMapFragment under
     * R.id.map works.
     */
    static GoogleMap mapOf(BaseAdActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private GoogleMap open() {
        // setup drives the screen through create, start and resume; idling then runs whatever it
        // posted to the main looper.
        activity = Robolectric.buildActivity(CLocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return mapOf(activity);
    }

    private String sharedText() {
        // The click must start a chooser wrapping a plain-text ACTION_SEND; the returned value is
        // the EXTRA_TEXT of that inner intent.
        activity.findViewById(R.id.btn_shareAddress).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Current Location Address", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void showsTheFixWithItsAddressAndSharesIt() {
        DeviceGeocoder.answer("Champ de Mars, 75007 Paris");
        // Stores the map type preference before opening the screen, so the map is expected in
        // satellite mode.
        PreferencesHelper.setInt(app, "key_map_type", GoogleMap.MAP_TYPE_SATELLITE);
        shadowOf(locationManager).simulateLocation(MainActivityTest.fix(48.8584, 2.2945));

        GoogleMap map = open();
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(48.8584, marker.getPosition().latitude, 1e-9);
        assertEquals(2.2945, marker.getPosition().longitude, 1e-9);
        // Hue 0 is BitmapDescriptorFactory.HUE_RED.
        assertEquals(0f, marker.getIcon().getHue(), 0f);
        assertEquals("Champ de Mars, 75007 Paris", marker.getTitle());
        assertTrue(marker.isInfoWindowShown());
        // The camera zooms to 12 and centres on the fix.
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
        assertEquals(48.8584, map.getCameraPosition().target.latitude, 1e-9);
        assertTrue(map.isMyLocationEnabled());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        View window = map.getInfoWindow(marker);
        assertEquals("Champ de Mars, 75007 Paris", ((TextView) window.findViewById(R.id.tv_title)).getText().toString());
        // The info window puts the address in tv_title and hides tv_address.
        assertEquals(View.GONE, window.findViewById(R.id.tv_address).getVisibility());
        // The fix is cached as decimal strings, both in the prefs file under the shared keys and
        // in AppConstants.
        assertEquals("48.8584", app.getSharedPreferences(AppConstants.PREFS_NAME, 0).getString(AppConstants.KEY_LATITUDE, null));
        assertEquals("2.2945", AppConstants.currentLongitude);

        // The share text is a fixed opening line, the address, and then a maps link built from
        // latitude and longitude.
        assertEquals("Currently I am here\nChamp de Mars, 75007 Paris\nLocation link \n"
                + "http://maps.google.com/maps?q=48.8584,2.2945&iwloc=A", sharedText());

        // The Up arrow reaches onOptionsItemSelected in BaseAdActivity, which calls onBackPressed
        // and so finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAddressTheMarkerAndShareUseCoordinates() {
        shadowOf(locationManager).simulateLocation(MainActivityTest.fix(48.8584, 2.2945));

        GoogleMap map = open();
        // With no geocoder match, the title falls back to a fixed line followed by "lat,lng".
        assertEquals("Address not available\n48.8584,2.2945", map.getMarkers().get(0).getTitle());
        // With no stored preference, the map keeps the normal type.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // Without an address, the share text carries no address line, only a space before the
        // link.
        assertEquals("Currently I am here\n http://maps.google.com/maps?q=48.8584,2.2945&iwloc=A", sharedText());
    }

    @Test
    public void withoutFixNothingIsShownOrShared() {
        // With no simulated fix, the screen toasts and adds no marker, and the share button toasts
        // instead of starting a chooser.
        GoogleMap map = open();
        assertEquals("Location not available...", ShadowToast.getTextOfLatestToast());
        assertTrue(map.getMarkers().isEmpty());
        activity.findViewById(R.id.btn_shareAddress).performClick();
        assertEquals("Unable to get location details to share", ShadowToast.getTextOfLatestToast());
    }
}
