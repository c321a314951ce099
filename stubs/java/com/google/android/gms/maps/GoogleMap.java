// Stand-in for Google Play services (com.google.android.gms.maps): a map that keeps what it is given
// (markers, lines, camera, map type, listeners) in memory and draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /** Gives the view of a marker's info window: the whole window, else its contents. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraPosition cameraPosition;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private Marker shownInfoWindow;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        shownInfoWindow = null;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.getCameraPosition();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /**
     * Unlike the real map, which returns the Polyline it draws, this keeps only the options and
     * returns nothing.
     */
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

    /**
     * Null until moveCamera is first called, whereas the real map always reports a camera
     * position.
     */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * getMarkers, getPolylines, click and the info window checks below have no counterpart on the
     * real map; they let callers read the kept state.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    /** A tap on the map at the given point. */
    public void click(LatLng point) {
        if (mapClickListener != null)
            mapClickListener.onMapClick(point);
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
        View window = infoWindowAdapter.getInfoWindow(marker);
        return window != null ? window : infoWindowAdapter.getInfoContents(marker);
    }
}
