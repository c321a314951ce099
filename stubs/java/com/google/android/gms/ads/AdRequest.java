// Stand-in for Google Play services ads (com.google.android.gms.ads): an ad request.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        /** No ad is served here, test ad or live, so a test device changes nothing. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
