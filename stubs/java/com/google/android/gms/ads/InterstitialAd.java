// Stand-in for Google Play services ads (com.google.android.gms.ads): the interstitial ad. No ad ever
// loads here (no fill), so it is never loaded, never shown and never closed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /** No ad is ever shown, so the listener is never told of one closing. */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        // No fill: nothing is loaded.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing loaded, nothing to show.
    }
}
