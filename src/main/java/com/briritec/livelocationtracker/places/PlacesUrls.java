/*
 * Builds Google Places request URLs by appending query parameters to PlacesConfig.baseUrl. Each
 * argument is concatenated exactly as given, with no encoding.
 */
package com.briritec.livelocationtracker.places;

public class PlacesUrls {
    public static String buildNearbySearchUrl(String latitude, String longitude, String place, String key) {
        return PlacesConfig.baseUrl+"nearbysearch/json?" +
                "location="+latitude+","+longitude+
                "&rankby=distance" +
                "&type="+place+"&sensor=false&key="+key;
    }

    public static String buildDetailsUrl(String reference, String key) {
        return PlacesConfig.baseUrl+"details/json?" +
                "reference="+reference+"&sensor=true"+
                "&key="+key;
    }
}
