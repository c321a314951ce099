// Stand-in for Google Play services (com.google.android.gms.maps.model): a marker icon, known here
// only by its hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
