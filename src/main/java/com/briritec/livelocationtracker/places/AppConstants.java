package com.briritec.livelocationtracker.places;

/**
 * Names and values shared by the screens. Every screen that caches a fix writes the one prefs file
 * below under the one pair of keys.
 */
public class AppConstants {
    public static final String PREFS_NAME = "prefs";

    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";

    /**
     * The last fix, as decimal strings; null until a screen has cached one in this process.
     */
    public static String currentLatitude;
    public static String currentLongitude;

    /**
     * The place category that ListActivity searches for, set by the tile tapped last.
     */
    public static String placeType;

    /**
     * The key sent to the Places and Directions web APIs.
     */
    public static String mapsApiKey = "";
}
