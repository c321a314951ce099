/*
 * Exercises the route finder on a map. Before each test a WebApiServer is started,
 * PlacesConfig.directionsUrl is pointed at it, the device is placed at a fixed point, and the
 * route screen is launched through the package's second launcher entry. Two map taps set an origin
 * and a destination and trigger a directions request, whose answer draws one polyline and labels
 * the destination; a third tap starts over. The last test feeds DirectionsParser a hand-built JSON
 * answer and checks the points and static labels it fills in.
 */
package com.briritec.livelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.briritec.livelocationtracker.directions.DirectionsParser;
import com.briritec.livelocationtracker.places.PlacesConfig;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/**
 * The route finder against the Directions stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteFinderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WebApiServer server;
    private GoogleMap map;

    @Before
    public void openWithFix() throws Exception {
        server = new WebApiServer();
        PlacesConfig.directionsUrl = server.address + "/maps/api/directions/";
        MainActivityTest.deviceAt(48.8584, 2.2945);
        map = CLocationActivityTest.mapOf(launchFromItsLauncherEntry());
    }

    /** Starts the route finder as the device's launcher does, from the package's MAIN/LAUNCHER activities. */
    private BaseAdActivity launchFromItsLauncherEntry() throws ClassNotFoundException {
        // Resolves only this package's MAIN/LAUNCHER activities and expects two: PrivacyActivity
        // first, then one labelled "Route Finder". The second is built by class name from the same
        // intent, so any change to those launcher entries or their order fails here.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(2, launchers.size());
        assertEquals(PrivacyActivity.class.getName(), launchers.get(0).activityInfo.name);
        ActivityInfo route = launchers.get(1).activityInfo;
        assertEquals("Route Finder", route.loadLabel(app.getPackageManager()).toString());
        Class<? extends Activity> type = Class.forName(route.name).asSubclass(Activity.class);
        return (BaseAdActivity) Robolectric.buildActivity(type, main.setClassName(route.packageName, route.name)).setup().get();
    }

    @After
    public void stopServer() throws InterruptedException {
        server.close();
    }

    @Test
    public void twoTapsDrawTheRouteAndAThirdStartsOver() throws Exception {
        // The screen opens centred on the device's fix at zoom 12.
        assertEquals(48.8584, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);

        // The first tap places the origin marker at hue 0 (red); the second places the destination
        // at hue 240 (blue) and starts the directions request, whose polyline is awaited.
        map.click(new LatLng(48.8584, 2.2945));
        assertEquals(1, map.getMarkers().size());
        assertEquals(0f, map.getMarkers().get(0).getIcon().getHue(), 0f);
        map.click(new LatLng(48.8606, 2.3376));
        assertEquals(240f, map.getMarkers().get(1).getIcon().getHue(), 0f);
        WebApiServer.await(() -> map.getPolylines().size() == 1);

        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        // Titles are the tapped coordinates joined by a comma; the destination's snippet puts the
        // route's distance and duration text on two lines.
        assertEquals("48.8584,2.2945", markers.get(0).getTitle());
        assertEquals("48.8606,2.3376", markers.get(1).getTitle());
        assertEquals("3.2 km\n6 mins", markers.get(1).getSnippet());
        assertEquals(240f, markers.get(1).getIcon().getHue(), 0f);
        // Width 5 in the accent colour; the end points come from the answer rather than from the
        // taps, so they are compared within 1e-5.
        PolylineOptions line = map.getPolylines().get(0);
        assertEquals(5f, line.getWidth(), 0f);
        assertEquals(app.getResources().getColor(R.color.colorAccent), line.getColor());
        LatLng first = line.getPoints().get(0);
        LatLng last = line.getPoints().get(line.getPoints().size() - 1);
        assertEquals(2.2945, first.longitude, 1e-5);
        assertEquals(48.8606, last.latitude, 1e-5);
        assertEquals(2.3376, last.longitude, 1e-5);

        // A third tap clears the route and both markers, leaving one new origin marker.
        map.click(new LatLng(48.85, 2.30));
        assertEquals(1, map.getMarkers().size());
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void withoutServerTheRouteFailsWithAToast() throws Exception {
        // With the server closed the request fails; the test waits for any toast, then checks its
        // text and that no route was drawn.
        server.close();
        map.click(new LatLng(48.8584, 2.2945));
        map.click(new LatLng(48.8606, 2.3376));
        WebApiServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unable to draw route b/w two locations,Please try again with right locations", ShadowToast.getTextOfLatestToast());
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void parserDecodesEveryStepOfTheFirstLeg() throws Exception {
        // One route with one leg of two steps, each holding an encoded polyline string, plus the
        // leg's address, distance and duration texts.
        JSONObject answer = new JSONObject("{\"routes\":[{\"legs\":[{\"start_address\":\"A\",\"end_address\":\"B\","
                + "\"distance\":{\"text\":\"1 km\"},\"duration\":{\"text\":\"2 mins\"},\"steps\":["
                + "{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}},{\"polyline\":{\"points\":\"_mqNvxq`@\"}}]}]}]}");
        // parse returns one list of points per route, each point a map of "lat" and "lng" strings;
        // the two step strings together yield the three points asserted below.
        List<List<HashMap<String, String>>> routes = new DirectionsParser().parse(answer);
        assertEquals(1, routes.size());
        List<HashMap<String, String>> points = routes.get(0);
        assertEquals(3, points.size());
        assertEquals("38.5", points.get(0).get("lat"));
        assertEquals("-120.2", points.get(0).get("lng"));
        assertEquals("40.7", points.get(1).get("lat"));
        assertEquals("-120.95", points.get(1).get("lng"));
        assertEquals("2.552", points.get(2).get("lat"));
        assertEquals("-5.503", points.get(2).get("lng"));
        // parse also stores the first leg's start and end addresses and its distance and duration
        // texts in static fields, which keep the values of the last parse.
        assertEquals("A", DirectionsParser.originLabel);
        assertEquals("B", DirectionsParser.destinationLabel);
        assertEquals("1 km", DirectionsParser.routeDistance);
        assertEquals("2 mins", DirectionsParser.routeDuration);
    }
}
