package com.briritec.livelocationtracker.directions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions API answer. The first leg of the first route gives the labels, distance and
 * duration that the route screen shows on its markers.
 */
public class DirectionsParser {

    public static String originLabel;
    public static String destinationLabel;
    public static String routeDistance;
    public static String routeDuration;

    /**
     * Returns, per route, the decoded points of all steps of all its legs in order, each as a map
     * with "lat" and "lng" strings.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject json) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = json.getJSONArray("routes");
        for (int r = 0; r < jRoutes.length(); r++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray legs = jRoutes.getJSONObject(r).getJSONArray("legs");
            for (int l = 0; l < legs.length(); l++) {
                JSONObject leg = legs.getJSONObject(l);
                if (r == 0 && l == 0) {
                    originLabel = leg.getString("start_address");
                    destinationLabel = leg.getString("end_address");
                    routeDistance = leg.getJSONObject("distance").getString("text");
                    routeDuration = leg.getJSONObject("duration").getString("text");
                }
                JSONArray steps = leg.getJSONArray("steps");
                for (int s = 0; s < steps.length(); s++) {
                    String encoded = steps.getJSONObject(s).getJSONObject("polyline").getString("points");
                    for (double[] point : decodePolyline(encoded)) {
                        HashMap<String, String> position = new HashMap<>();
                        position.put("lat", Double.toString(point[0]));
                        position.put("lng", Double.toString(point[1]));
                        path.add(position);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline: per point, the change in latitude and longitude in 1e-5 degrees,
     * each zig-zag signed and written in 5-bit chunks offset by 63.
     */
    static List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, chunk;
                do {
                    chunk = encoded.charAt(index++) - 63;
                    result |= (chunk & 0x1f) << shift;
                    shift += 5;
                } while (chunk >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            points.add(new double[]{lat / 1e5, lng / 1e5});
        }
        return points;
    }
}
