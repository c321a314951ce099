// Stand-in for Google Play services (com.google.android.gms.common.api): status codes and their names.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int ERROR = 13;
    public static final int CANCELED = 16;
    public static final int API_NOT_CONNECTED = 17;

    /**
     * Unlike the real class, only these six codes get names; 7, for one, gets the default text.
     */
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED";
            case RESOLUTION_REQUIRED:
                return "RESOLUTION_REQUIRED";
            case ERROR:
                return "ERROR";
            case CANCELED:
                return "CANCELED";
            case API_NOT_CONNECTED:
                return "API_NOT_CONNECTED";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
