/*
 * Shows the device's last known location as a titled marker on a map and lets the user share it as
 * text with a map link. onCreate wires the layout, ads and share button, then requests the map
 * asynchronously. onMapReady stores the map and runs setUpMap, which ends by requesting the fine
 * location permission. The permission callback onPermissionGranted then reads a location, saves
 * its coordinates to preferences and AppConstants, draws the marker and moves the camera, and only
 * after that attaches the share listener. lastLocation and lastAddress carry state from that
 * callback to each later share click.
 */
package com.briritec.livelocationtracker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.briritec.livelocationtracker.places.AppConstants;
import com.briritec.livelocationtracker.util.AppUtils;
import com.briritec.livelocationtracker.util.PreferencesHelper;

import java.util.List;

public class CLocationActivity extends BaseAdActivity implements OnMapReadyCallback {

    private GoogleMap map;
    private SupportMapFragment mapFragment;

    Button shareButton;

    SharedPreferences prefs;
    /**
     * Last known location from the first enabled provider that has one. It is null until one is
     * found, and the share listener reads it again at each click.
     */
    private Location lastLocation;
    String address = null;
    /**
     * Address lookup result kept apart from address. It stays null when the lookup fails, while
     * address then gets a fallback text, so the share text can tell the two cases apart.
     */
    String lastAddress = null;
    protected LocationManager locationManager;

    /**
     * Returning null from getInfoWindow keeps the default window frame and lets getInfoContents
     * fill it. The contents show only the marker title, because the address view is hidden.
     */
    private void setUpInfoWindow() {
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.mapcustominfowindow, null);

                TextView tvAddress = v.findViewById(R.id.tv_address);
                TextView tvTitle = v.findViewById(R.id.tv_title);
                tvAddress.setVisibility(View.GONE);
                tvTitle.setText(marker.getTitle());

                // Returning the view containing InfoWindow contents
                return v;
            }
        });
    }

    /**
     * Math.log(2) / Math.log(2) is 1, so the result is 13 - 1 = 12, cast to int and returned as
     * 12.0f. onPermissionGranted uses it as the camera zoom.
     */
    public static float getZoomLevel() {
        int zoomLevel = (int) (13 - Math.log(2) / Math.log(2));
        return zoomLevel;
    }


    /**
     * Applies the map type stored under "key_map_type", or the normal map when none is stored. The location
     * permission is requested only here, after the map exists, so onPermissionGranted can use map.
     */
    private void setUpMap() {

        map.getUiSettings().b(true);
        map.getUiSettings().a(true);
        map.getUiSettings().c(true);
        map.getUiSettings().e(true);
        map.setMapType(PreferencesHelper.getInt(this, "key_map_type", GoogleMap.MAP_TYPE_NORMAL));

        setUpInfoWindow();
        checkPermission(100, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Manipulates the map when it's available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        setUpMap();

    }

    @Override
    public void onPermissionGranted(int requestCode, String permissions) {
        // Returns only when both fine and coarse access are denied, so coarse access alone is
        // enough to go on. On this early return the share button gets no listener.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }

        locationManager = (LocationManager) CLocationActivity.this.getSystemService(Context.LOCATION_SERVICE);

        // getProviders(true) lists enabled providers only. The loop takes the first provider whose
        // last known location is non-null and breaks. Each provider without a location shows a
        // toast, and if none has one, lastLocation ends null.
        List<String> providers = locationManager.getProviders(true);
        for (int k = 0; k < providers.size(); k++) {
            lastLocation = locationManager.getLastKnownLocation(providers.get(k));

            if (lastLocation == null) {
                showToast("Location not available...");
            } else {
                prefs = getSharedPreferences("prefs",
                        MODE_PRIVATE);
                SharedPreferences.Editor edt = prefs.edit();
                // Coordinates are stored as strings, and commit writes them synchronously before
                // the marker is drawn.
                edt.putString(AppConstants.KEY_LATITUDE, "" + lastLocation.getLatitude());
                edt.putString(AppConstants.KEY_LONGITUDE, "" + lastLocation.getLongitude());
                edt.commit();
                AppConstants.currentLatitude = String.valueOf(lastLocation.getLatitude());
                AppConstants.currentLongitude = String.valueOf(lastLocation.getLongitude());

                // If the lookup throws, both fields are reset to null, so the fallback title below
                // and the link-only share text are used.
                try {
                    address = AppUtils.getAddress(CLocationActivity.this, lastLocation);
                    lastAddress = address;
                } catch (Exception e) {
                    e.printStackTrace();
                    address = null;
                    lastAddress = null;
                }


                if (address == null) {
                    // Example: latitude 12.5 and longitude 77.6 give the title "Address not
                    // available", a line break, then "12.5,77.6".
                    address = "Address not available" + "\n";
                    address += lastLocation.getLatitude() + "," + lastLocation.getLongitude();
                }
                MarkerOptions mo = new MarkerOptions();
                mo.position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                mo.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                mo.title(address);
                // showInfoWindow opens the marker's info window right away, using the adapter
                // installed in setUpInfoWindow.
                map.addMarker(mo).showInfoWindow();
                CameraPosition.Builder mapCam = new CameraPosition.Builder();
                mapCam.target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                mapCam.zoom(getZoomLevel());
                CameraPosition cp = mapCam.build();
                // The my-location layer is enabled only here, after the permission check at the
                // top of this method has passed.
                map.setMyLocationEnabled(true);
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
                break;
            }

        }


        // The listener reads lastLocation and lastAddress when clicked, not when it is set. When
        // no location was found, it shows a toast instead of sharing.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lastLocation != null) {
                    StringBuilder addressText = null;
                    // Without an address the text is the greeting plus a maps link, for example
                    // ending q=12.5,77.6&iwloc=A. With an address, the address and a "Location
                    // link" line come before the link.
                    if (lastAddress == null) {
                        addressText = new StringBuilder("");
                        addressText.append("Currently I am here" + "\n" + " http://maps.google.com/maps?q=" + lastLocation.getLatitude() + "," + lastLocation.getLongitude() + "&iwloc=A");
                    } else {
                        addressText = new StringBuilder("Currently I am here" + "\n" + lastAddress + "\n");
                        addressText.append("Location link " + "\n");
                        addressText.append("http://maps.google.com/maps?q=" + lastLocation.getLatitude() + "," + lastLocation.getLongitude() + "&iwloc=A");
                    }
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, addressText.toString());
                    share.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(share, "Share Current Location Address"));
                } else {
                    showToast("Unable to get location details to share");
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clocation);
        getSupportActionBar().setTitle("Current Location");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initBannerAd(R.id.rootViewGroup);
        loadInterstitialAd(true);
        showLoadingForDelay(5000L);
        // shareButton is looked up before the map is requested, because onPermissionGranted, which
        // follows the map callback, sets its listener.
        shareButton = findViewById(R.id.btn_shareAddress);
        // Retrieve the content view that renders the map.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }
}
