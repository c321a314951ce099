// Stand-in for Google Play services ads (com.google.android.gms.ads.initialization): told when the
// ads SDK has started.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
