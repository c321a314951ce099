/*
 * Draws the history entries recorded on the same date as a chosen entry. Each entry gets a red
 * marker with an address title and a date-time snippet; the chosen one is turned blue and
 * centered, and a line joins each pair of consecutive entries. onCreate requests the map, and
 * onMapReady stores it and calls loadRouteData. loadRouteData reads the chosen HistoryItem from
 * the "locationmodelinfo" extra and loads that date's entries from HistoryDbHelper. It then
 * installs the info window adapter, draws markers and draws lines, in that order. The markers map
 * links each entry's timestamp to its marker so the chosen entry can be found.
 */
package com.briritec.livelocationtracker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.briritec.livelocationtracker.history.HistoryDbHelper;
import com.briritec.livelocationtracker.model.HistoryItem;
import com.briritec.livelocationtracker.util.AppUtils;
import com.briritec.livelocationtracker.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryViewMap extends BaseAdActivity implements OnMapReadyCallback {

    private static final String TAG = HistoryViewMap.class.getName();
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    private
    HistoryItem selectedLocation;
    private
    String timeText;
    HistoryDbHelper dbHelper;
    private
    ArrayList<HistoryItem> locations;
    private
    LatLng startPoint, endPoint;
    HistoryItem currentLocation;
    LatLng currentLatLng;
    String dateText, addressText;
    private
    Marker marker;
    /**
     * Keyed by timestamp. Entries sharing a timestamp leave only the last marker in this map,
     * though every marker stays drawn. drawMarkers clears it at the start of each run.
     */
    private HashMap<Long, Marker> markers = new HashMap<>();

    /**
     * Both the title (the address) and the snippet (date and time) are shown, unlike the
     * current-location screen, which hides the address view.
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
                tvTitle.setText(marker.getTitle());
                tvAddress.setText(marker.getSnippet());
                return v;
            }
        });
    }

    private void drawMarkers() {
        markers.clear();
        for (int i = 0; i < locations.size(); i++) {
            currentLocation = locations.get(i);
            currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            dateText = AppUtils.formatDate(currentLocation.getTimestamp());
            addressText = currentLocation.getAddress();
            timeText = AppUtils.formatTime(currentLocation.getTimestamp());

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            markerOptions.position(currentLatLng);
            markerOptions.title(addressText);
            // The snippet is "Time  :  " followed by the date, a line break, and the time, as
            // formatted by AppUtils.
            markerOptions.snippet("Time  :  " + dateText + "\n" + timeText);
            marker = map.addMarker(markerOptions);
            markers.put(currentLocation.getTimestamp(), marker);

        }
        // Highlight the selected entry's marker and center the camera on it
        Marker selectedMarker = markers.get(selectedLocation.getTimestamp());
        // The blue marker sets the selected entry apart from the red markers of the other entries.
        selectedMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        // showInfoWindow uses the adapter installed before drawMarkers runs. The camera then
        // centers on the selected entry at zoom 17.
        selectedMarker.showInfoWindow();
        CameraPosition.Builder mapCam = new CameraPosition.Builder();
        mapCam.target(new LatLng(selectedLocation.getLatitude(), selectedLocation.getLongitude()));
        mapCam.zoom(getZoomLevel());
        CameraPosition cp = mapCam.build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cp));

    }

    /**
     * For n entries this adds n - 1 separate two-point polylines in list order. For example,
     * entries 0, 1 and 2 give segments 0-1 and 1-2. Fewer than two entries draw nothing.
     */
    private void drawPolylines() {
        try {
            if (locations.size() >= 2) {
                for (int i = 0; i < locations.size() - 1; i++) {
                    startPoint = new LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude());
                    endPoint = new LatLng(locations.get(i + 1).getLatitude(), locations.get(i + 1).getLongitude());
                    PolylineOptions pto = new PolylineOptions();
                    pto.add(startPoint, endPoint);
                    pto.color(getResources().getColor(R.color.colorAccent));
                    pto.width(7f);
                    map.addPolyline(pto);

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 18 - Math.log(2) / Math.log(2) is 18 - 1 = 17, so entries are shown closer than on the
     * current-location screen, which uses 12.
     */
    public static float getZoomLevel() {
        int zoomLevel = (int) (18 - Math.log(2) / Math.log(2));
        return zoomLevel;
    }

    private void loadRouteData() {
        map.getUiSettings().d(true);
        map.getUiSettings().b(true);
        map.getUiSettings().a(true);
        map.getUiSettings().c(true);
        map.getUiSettings().e(true);
        map.setMapType(PreferencesHelper.getInt(this, "key_map_type", GoogleMap.MAP_TYPE_NORMAL));
        // With no intent, no extra, or a null result from the helper, only the map settings are
        // applied and nothing is drawn.
        if (getIntent() != null) {
            selectedLocation = (HistoryItem) getIntent().getSerializableExtra("locationmodelinfo");
            if (selectedLocation != null) {
                dbHelper = new HistoryDbHelper(this);
                locations = dbHelper.getHistoryByDate(selectedLocation.getDate());

                if (locations != null) {
                    // The adapter goes in first because drawMarkers opens the selected marker's
                    // info window. Lines are drawn last, after the markers.
                    setUpInfoWindow();
                    drawMarkers();
                    drawPolylines();

                }
            }
        }
    }

    /**
     * Manipulates the map when it's available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        loadRouteData();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_view_map);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initBannerAd(R.id.rootViewGroup);
        showLoadingForDelay(5000L);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }
}
