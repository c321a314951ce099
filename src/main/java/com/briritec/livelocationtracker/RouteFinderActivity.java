/*
 * Lets the user tap two points on a Google map and draws the route between them from a Directions
 * API response. onMapReady stores the map and calls setUpMap, which asks for location permission,
 * applies the stored map type and installs the tap listener. The first tap places a red marker and
 * the second a blue one, and the second tap starts FetchRouteTask. FetchRouteTask downloads the
 * JSON through downloadUrl and passes it to ParseRouteTask, which parses it with DirectionsParser
 * and redraws the map with labelled end markers and a polyline. The tap handler and the parse step
 * share routePoints, origin and destination, and a third tap clears them and starts over.
 */
package com.briritec.livelocationtracker;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.briritec.livelocationtracker.directions.DirectionsParser;
import com.briritec.livelocationtracker.places.AppConstants;
import com.briritec.livelocationtracker.places.PlacesConfig;
import com.briritec.livelocationtracker.util.PreferencesHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RouteFinderActivity extends BaseAdActivity implements OnMapReadyCallback {
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * Holds the current taps, at most two: the tap handler empties it when it already has two
     * before adding another.
     */
    ArrayList<LatLng> routePoints;
    /**
     * Rebuilt on every tap for the marker at that tap's position.
     */
    MarkerOptions markerOptions;

    /**
     * Set from the first and second taps just before the route request is built, and read again
     * when the route is drawn.
     */
    LatLng origin;
    LatLng destination;

    SharedPreferences prefs;
    protected LocationManager locationManager;
    private Location lastLocation;

    // Fetches data from url passed
    private String downloadUrl(String strUrl) throws IOException {
        // Stays empty when any step fails, because the catch below swallows every exception.
        // ParseRouteTask then cannot build a JSONObject from it, and it shows its error toast.
        String data = "";
        InputStream inputStream = null;
        HttpURLConnection urlConnection=null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // Lines are joined without separators, which is enough for JSON, where line breaks
            // carry no meaning.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            bufferedReader.close();
        } catch (Exception e) {
        } finally {
            // finally releases the stream and connection whether reading succeeded or not; close
            // can still throw, which is why the method declares IOException.
            if (inputStream != null)
                inputStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }

    // Downloads the directions response for the given url
    private class FetchRouteTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {

            String data = "";
            try {
                // Only the first url argument is fetched.
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so parsing is handed to a second background
            // task instead of being done here.
            ParseRouteTask routeTask = new ParseRouteTask();
            routeTask.execute(result);
        }
    }

    /**
     * Creates list of LatLng points from api response and uses them
     * to draw a polyline on the route between two points
     */
    private class ParseRouteTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            // Stays null when the JSON cannot be built or parsed. Calling routes.size() below then
            // throws inside the try, which clears the map and shows the toast.
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsParser parser = new DirectionsParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> routes) {
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;

            // A third tap while the request was in flight started over; this route is stale.
            if (routePoints.size() < 2)
                return;
            // Removes the two tap markers so they can be redrawn with titles and snippets.
            googleMap.clear();

            if (routePoints.size() == 1) {
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            } else if (routePoints.size() == 2) {
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            }
            try {
                // Origin is red and destination is blue, matching the tap colours. Both snippets
                // join distance and duration with a newline, which the custom info window shows as
                // two lines.
                googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                        .position(origin)
                        .title(DirectionsParser.originLabel)
                        .snippet(DirectionsParser.routeDistance + "\n" + DirectionsParser.routeDuration));
                googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                        .position(destination)
                        .title(DirectionsParser.destinationLabel)
                        .snippet(DirectionsParser.routeDistance + "\n" + DirectionsParser.routeDuration)).showInfoWindow();

                // Each route gets a fresh PolylineOptions, and the addPolyline call after the loop
                // draws the options left by the last iteration.
                for (int i = 0; i < routes.size(); i++) {
                    points = new ArrayList<>();
                    lineOptions = new PolylineOptions();

                    List<HashMap<String, String>> path = routes.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        // The parser's maps use "lat" and "lng" keys. A missing or non-numeric
                        // value throws here, and the catch below handles it.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                    lineOptions.addAll(points);
                    lineOptions.width(5);
                    lineOptions.color(getResources().getColor(R.color.colorAccent));
                }
                googleMap.addPolyline(lineOptions);
            } catch (Exception e) {
                e.printStackTrace();
                googleMap.clear();
                showToast("Unable to draw route b/w two locations,Please try again with right locations");
            }
        }
    }

    // Builds the Directions API request url for the route between two points
    private String buildDirectionsUrl(LatLng origin, LatLng dest) {
        // Doubles are concatenated as they are, so a tap at 12.5, 77.25 gives "origin=12.5,77.25".
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String apiKey = "&key=" + AppConstants.mapsApiKey;
        String parameters = str_origin + "&" + str_dest + "&sensor=false" + apiKey;
        String output = "json";
        // The result is directionsUrl followed by
        // "json?origin=…&destination=…&sensor=false&key=…", so directionsUrl must end where the
        // output format segment begins.
        return PlacesConfig.directionsUrl + output + "?" + parameters;
    }

    private void setUpInfoWindow() {
        // Returning null from getInfoWindow keeps the default bubble frame and fills it with the
        // view from getInfoContents.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // The view is inflated again each time a window opens, showing the title and the
                // snippet set in ParseRouteTask.
                View myContentView = getLayoutInflater().inflate(
                        R.layout.mapcustominfowindow, null);
                TextView tvSnippet = myContentView
                        .findViewById(R.id.tv_address);
                TextView tvTitle = myContentView
                        .findViewById(R.id.tv_title);

                tvTitle.setText(marker.getTitle());
                tvSnippet.setText(marker.getSnippet());
                return myContentView;
            }
        });
    }

    private void setUpMap() {
        googleMap.getUiSettings().d(true);
        googleMap.getUiSettings().b(true);
        googleMap.getUiSettings().a(true);
        googleMap.getUiSettings().c(true);
        googleMap.getUiSettings().e(true);

        // SettingsActivity writes this key with PreferencesHelper.setInt.
        googleMap.setMapType(PreferencesHelper.getInt(RouteFinderActivity.this, "key_map_type", GoogleMap.MAP_TYPE_NORMAL));
        // Once this permission is held, onPermissionGranted below centres the camera on the last
        // known fix.
        checkPermission(100, Manifest.permission.ACCESS_FINE_LOCATION);
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Trace: taps A and B fill the list and request a route. A third tap C finds size
                // 2, clears the list and the map, and becomes the new red first point.
                if (routePoints.size() > 1) {
                    routePoints.clear();
                    googleMap.clear();
                }
                routePoints.add(latLng);
                markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                if (routePoints.size() == 1) {
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                } else if (routePoints.size() == 2) {
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                }

                googleMap.addMarker(markerOptions);
                // The list never holds more than two points here, so this fires exactly on the
                // second tap.
                if (routePoints.size() >= 2) {
                    origin = routePoints.get(0);
                    destination = routePoints.get(1);
                    String url = buildDirectionsUrl(origin, destination);
                    FetchRouteTask task = new FetchRouteTask();
                    task.execute(url);
                }
            }
        });
        // Runs after the listener is set; it only has to be in place before any marker window
        // opens.
        setUpInfoWindow();
    }

    @Override
    public void onPermissionDenied(int requestCode, String permission) {
        // A denial triggers the same request again only while the system would still show the
        // prompt, so it stops once the user has chosen not to be asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
            checkPermission(100, permission);
    }

    @Override
    public void onInterstitialAdClosed(InterstitialAd ad) {
        showInterstitialWithMessage("Loading please wait...");
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // setUpMap uses googleMap, so the field must be assigned first.
        setUpMap();
    }

    @Override
    public void onPermissionGranted(int requestCode, String permission) {
        // Either fine or coarse location is enough to read a last known fix.
        if (ContextCompat.checkSelfPermission(RouteFinderActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(RouteFinderActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Only enabled providers are listed. If none of them has a cached fix, the loop ends
            // without moving the camera.
            List<String> providers = locationManager.getProviders(true);
            // The first provider with a non-null last location wins, and break stops the search.
            for (int i = 0; i < providers.size(); i++) {
                lastLocation = locationManager.getLastKnownLocation(providers.get(i));
                if (lastLocation == null)
                    continue;

                // The fix is saved as strings in the "prefs" file and in the static AppConstants
                // fields, both as plain decimal text.
                prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(AppConstants.KEY_LATITUDE, "" + lastLocation.getLatitude());
                editor.putString(AppConstants.KEY_LONGITUDE, "" + lastLocation.getLongitude());
                editor.commit();
                AppConstants.currentLatitude = String.valueOf(lastLocation.getLatitude());
                AppConstants.currentLongitude = String.valueOf(lastLocation.getLongitude());

                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                // The zoom comes from getZoomLevel, which is 12.
                builder.zoom(getZoomLevel());
                CameraPosition cameraPosition = builder.build();
                // This call needs a location permission, and the check above makes sure one is
                // held.
                googleMap.setMyLocationEnabled(true);
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_finder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Route Finder");
        initBannerAd(R.id.rootViewGroup);
        loadInterstitialAd(false);
        // Created before getMapAsync, so the tap listener never finds it null.
        routePoints = new ArrayList<>();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back with the map once it is ready.
        mapFragment.getMapAsync(this);

    }

    // Camera zoom level for the current location
    public static float getZoomLevel() {
        // Math.log(2.0) / Math.log(2) is 1.0, so this is 13 − 1 = 12.0, and the int cast keeps 12.
        return (int) (13 - Math.log(2.0) / Math.log(2));
    }
}
