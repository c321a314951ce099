// Stand-in for Google Play services (com.google.android.gms.maps): a map that keeps what it is given
// (markers, lines, camera, map type, listeners) in memory and draws nothing. Short names are the
// ones the app calls: b() UI settings, a() clear, a(boolean) my location, a(CameraUpdate) camera,
// a(b_2) map-click listener, a(i) polyline.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.i;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /** Gives the view of a marker's info window: a(marker) the whole window, else b(marker) its contents. */
    public interface InfoWindowAdapter {
        View a(Marker marker);

        View b(Marker marker);
    }

    /** Map-click listener. */
    public interface b_2 {
        void a(LatLng latLng);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraPosition cameraPosition;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private b_2 mapClickListener;
    private Marker shownInfoWindow;

    public UiSettings b() {
        return uiSettings;
    }

    public void a() {
        markers.clear();
        polylines.clear();
        shownInfoWindow = null;
    }

    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void a(CameraUpdate update) {
        cameraPosition = update.getCameraPosition();
    }

    public void a(b_2 listener) {
        mapClickListener = listener;
    }

    public void a(i options) {
        addPolyline(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(Objects.requireNonNull(options, "PolylineOptions"));
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    /** A tap on the map at the given point. */
    public void click(LatLng point) {
        if (mapClickListener != null)
            mapClickListener.a(point);
    }

    public void showInfoWindow(Marker marker) {
        shownInfoWindow = marker;
    }

    public boolean isInfoWindowShown(Marker marker) {
        return shownInfoWindow == marker;
    }

    /** The view the info window adapter gives for a marker, or null without an adapter. */
    public View getInfoWindow(Marker marker) {
        if (infoWindowAdapter == null)
            return null;
        View window = infoWindowAdapter.a(marker);
        return window != null ? window : infoWindowAdapter.b(marker);
    }
}
