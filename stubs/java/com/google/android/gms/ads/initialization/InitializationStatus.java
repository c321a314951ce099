// Stand-in for Google Play services ads (com.google.android.gms.ads.initialization): the state of the
// ads SDK after start.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
