/*
 * Runs the places search end to end under Robolectric. Each test starts a WebApiServer, points
 * PlacesConfig.baseUrl at it and places the device at a fixed point. It then opens
 * CityGuideActivity, taps a category tile and builds the ListActivity named by the tile's intent.
 * The list and the details dialog arrive from background work, so the tests wait for them with
 * WebApiServer.await. The last test covers when a refused location permission is asked for again.
 */
package com.briritec.livelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.briritec.livelocationtracker.cityguide.CityGuideActivity;
import com.briritec.livelocationtracker.cityguide.ListActivity;
import com.briritec.livelocationtracker.places.AppConstants;
import com.briritec.livelocationtracker.places.PlacesConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The places finder against the Places stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesFinderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WebApiServer server;

    @Before
    public void startServerAndFix() throws Exception {
        server = new WebApiServer();
        // baseUrl is static, so this setting holds for every ListActivity the test opens.
        PlacesConfig.baseUrl = server.address + "/maps/api/place/";
        MainActivityTest.deviceAt(48.8584, 2.2945);
    }

    @After
    public void stopServer() throws InterruptedException {
        server.close();
    }

    /**
     * The tile click only starts an intent, and Robolectric does not launch started activities
     * itself, so the ListActivity is built from that intent here.
     */
    private ListActivity openTile(int tileId) {
        CityGuideActivity guide = Robolectric.buildActivity(CityGuideActivity.class).setup().get();
        guide.findViewById(tileId).performClick();
        Intent list = shadowOf(guide).getNextStartedActivity();
        return Robolectric.buildActivity(ListActivity.class, list).setup().get();
    }

    /**
     * Adapter items are maps keyed by field name; this reads the "name" entry.
     */
    private static String name(ListView list, int position) {
        return ((Map<?, ?>) list.getAdapter().getItem(position)).get("name").toString();
    }

    @Test
    public void cafeTileListsNearbyCafesNearestFirstWithDetails() throws Exception {
        ListActivity activity = openTile(R.id.cafe);
        // Opening the guide saves the device's latitude as a string in the shared preferences, and
        // the cafe tile sets the static placeType.
        assertEquals("48.8584", app.getSharedPreferences(AppConstants.PREFS_NAME, 0).getString(AppConstants.KEY_LATITUDE, null));
        assertEquals("cafe", AppConstants.placeType);
        assertEquals("Cafes", activity.getSupportActionBar().getTitle());

        ListView list = activity.findViewById(R.id.list);
        // The adapter is set only once the search result is in, so the test waits for it before
        // checking the three cafes, nearest first.
        WebApiServer.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Cafe Champ de Mars", name(list, 0));
        assertEquals("Cafe du Trocadero", name(list, 1));
        assertEquals("Cafe de Grenelle", name(list, 2));

        // Tapping row 1 fetches that place's details; the AlertDialog shows the name as its title,
        // with the address and phone number on two lines of the message.
        list.performItemClick(null, 1, 1);
        WebApiServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cafe du Trocadero", shadowOf(details).getTitle().toString());
        assertEquals("8 Place du Trocadero, 75016 Paris, France\n01 44 05 37 00",
                ((TextView) details.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void noPlacesNoServerOrNoFixShowAToast() throws Exception {
        // The museum search ends in a "No places found" toast; with the server closed, the request
        // fails with a different toast.
        openTile(R.id.museum);
        WebApiServer.await(() -> "No places found".equals(ShadowToast.getTextOfLatestToast()));

        server.close();
        openTile(R.id.cafe);
        WebApiServer.await(() -> "Unable to reach the places service".equals(ShadowToast.getTextOfLatestToast()));

        // With the static latitude cleared, ListActivity shows its toast during setup, so the
        // toast is checked at once without waiting.
        AppConstants.currentLatitude = null;
        Robolectric.buildActivity(ListActivity.class).setup();
        assertEquals("Location not available, unable to search places", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusalIsAskedAgainOnlyWhileTheSystemStillShowsThePrompt() {
        // With fine location denied, creating the guide requests it under code 100. A denial while
        // shouldShowRequestPermissionRationale is false leaves the same request object last, so
        // nothing new was asked. Once the rationale flag is true, the same denial makes a new
        // request.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CityGuideActivity guide = Robolectric.buildActivity(CityGuideActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        guide.onRequestPermissionsResult(100, asked.requestedPermissions, denied);
        assertSame(asked, shadowOf(guide).getLastRequestedPermission());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        guide.onRequestPermissionsResult(100, asked.requestedPermissions, denied);
        assertNotSame(asked, shadowOf(guide).getLastRequestedPermission());
    }
}
