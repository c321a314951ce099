// Stand-in for Google Play services (com.google.android.gms.common): why a client could not connect.
package com.google.android.gms.common;

public class ConnectionResult {
    /** The service that the client stands for is missing on this device. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
