// Stand-in for Google Play services (com.google.android.gms.maps.model): what a new marker holds;
// b(String) sets the title, a(String) the snippet.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions b(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions a(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
