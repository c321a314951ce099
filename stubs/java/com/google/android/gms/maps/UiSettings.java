// Stand-in for Google Play services (com.google.android.gms.maps): the map's UI controls, turned on
// or off under the short names a..e that the app calls.
package com.google.android.gms.maps;

public class UiSettings {
    private final boolean[] enabled = new boolean[5];

    public void a(boolean on) {
        enabled[0] = on;
    }

    public void b(boolean on) {
        enabled[1] = on;
    }

    public void c(boolean on) {
        enabled[2] = on;
    }

    public void d(boolean on) {
        enabled[3] = on;
    }

    public void e(boolean on) {
        enabled[4] = on;
    }
}
