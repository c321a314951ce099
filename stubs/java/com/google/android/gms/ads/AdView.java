// Stand-in for Google Play services ads (com.google.android.gms.ads): a banner. No ad ever loads here
// (no fill), so the banner stays hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void loadAd(AdRequest request) {
        setVisibility(View.GONE);
    }
}
