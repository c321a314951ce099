// Stand-in for Google Play services (com.google.android.gms.maps.model): the polyline options under
// the short names the app calls: a(LatLng...) adds points, a(int) sets the colour, a(float) the width.
package com.google.android.gms.maps.model;

import java.util.Arrays;

public final class i extends PolylineOptions {
    public i a(LatLng... points) {
        addAll(Arrays.asList(points));
        return this;
    }

    public i a(int color) {
        color(color);
        return this;
    }

    public i a(float width) {
        width(width);
        return this;
    }
}
