package com.briritec.livelocationtracker.places;

public class PlacesConfig {
    /**
     * Ends with "/" because PlacesUrls appends the endpoint path directly.
     */
    public static String baseUrl = "https://maps.googleapis.com/maps/api/place/";

    /**
     * The Directions API address; RouteFinderActivity appends the output format and the query.
     */
    public static String directionsUrl = "https://maps.googleapis.com/maps/api/directions/";
}
