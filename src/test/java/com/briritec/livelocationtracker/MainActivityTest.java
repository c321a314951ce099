/*
 * Drives MainActivity under Robolectric while the test sets the location permissions, the GPS and
 * network providers and the main looper's clock. start() sets the providers, launches the activity
 * and lets one second of looper time pass. The tests then check the arc menu, the consent dialog
 * and permission results, the job the location service schedules, the location-settings request
 * and the exit dialog. deviceAt and fix are also called by the places and route tests, which place
 * the device at a point before opening their screens.
 */
package com.briritec.livelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.SwitchCompat;

import com.briritec.livelocationtracker.cityguide.CityGuideActivity;
import com.briritec.livelocationtracker.places.AppConstants;
import com.briritec.livelocationtracker.services.JobSchedulerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The main menu, the location service and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both location permissions, in the order matched by the two-element result arrays passed to
     * onRequestPermissionsResult.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its Robolectric shadow lets the tests switch providers on and off and inject fixes.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /**
     * GPS is set as asked and network is always off, so gps=false leaves no provider enabled, the
     * case in which the activity asks for the location settings screen. The one-second idle runs
     * work the activity posts during start with up to that much delay, before any assertion.
     */
    private MainActivity start(boolean gps) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        return activity;
    }

    /**
     * Advances the paused main looper's clock by the given time and runs everything due by then;
     * idle(0) runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Takes the next started intent off the queue and returns its target class; each call consumes
     * one intent, in start order, and throws NullPointerException when none is left.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Pending JobScheduler jobs are how the tests see whether the location service is on.
     */
    private List<JobInfo> pendingJobs() {
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    @Test
    public void menuOpensAtStartTogglesAndOpensEachScreen() {
        // With permissions granted before start, no consent dialog appears; the arc menu is open
        // after start and the FAB is selected while it is.
        shadowOf(app).grantPermissions(LOCATION);
        MainActivity activity = start(true);
        View menu = activity.findViewById(R.id.menu_layout);
        View fab = activity.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertTrue(fab.isSelected());

        // Each FAB click flips the menu between INVISIBLE and VISIBLE and the FAB's selected
        // state; the idle lets posted changes run first.
        fab.performClick();
        idle(1000);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertFalse(fab.isSelected());
        fab.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, menu.getVisibility());

        // Each menu button starts one screen, and started() reads those intents back in the order
        // they were started.
        activity.findViewById(R.id.btn_cl).performClick();
        assertEquals(CLocationActivity.class.getName(), started(activity));
        activity.findViewById(R.id.btn_pf).performClick();
        assertEquals(CityGuideActivity.class.getName(), started(activity));
        activity.findViewById(R.id.btn_hf).performClick();
        assertEquals(LocationHistoryActivity.class.getName(), started(activity));
        activity.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), started(activity));
    }

    @Test
    public void consentDialogAsksWithItsCodeAndGrantedOpensTheScreen() {
        // Without granted permissions start shows a consent dialog, and its access button requests
        // both permissions under code 1.
        MainActivity activity = start(true);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.accessBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);

        // Granting and reporting success for code 1 schedules the location job.
        shadowOf(app).grantPermissions(LOCATION);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(1, LOCATION, granted);
        assertEquals(1, pendingJobs().size());

        // With the permissions withdrawn, the current-location button shows the consent dialog
        // again, this time requesting code 2. A granted result for code 2 opens CLocationActivity,
        // so the code tells the activity which action to resume.
        shadowOf(app).denyPermissions(LOCATION);
        activity.findViewById(R.id.btn_cl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accessBtn).performClick();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(2, LOCATION, granted);
        assertEquals(CLocationActivity.class.getName(), started(activity));
    }

    @Test
    public void deniedPermissionLeadsToAppSettings() {
        MainActivity activity = start(true);
        // A denial for code 1 shows the "Permissions Required" dialog and schedules no job.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(1, LOCATION, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permissions Required", shadowOf(dialog).getTitle().toString());
        assertTrue(pendingJobs().isEmpty());

        // The positive button opens this app's details page in system settings, addressed by a
        // package: URI naming the app's own package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.briritec.livelocationtracker"), settings.getData());
    }

    @Test
    public void locationServiceSchedulesTheJobAndStoresFixes() {
        shadowOf(app).grantPermissions(LOCATION);
        MainActivity activity = start(true);
        // With permission and GPS on, start schedules exactly one periodic job: id 1, for
        // JobSchedulerService, every 900000 ms (15 minutes). It starts no settings screen for
        // result.
        List<JobInfo> jobs = pendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(1, jobs.get(0).getId());
        assertEquals(JobSchedulerService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(900000, jobs.get(0).getIntervalMillis());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Two fixes 200 s apart; afterwards the latitude saved in the shared preferences and the
        // static current longitude both hold the second fix as strings.
        shadowOf(locationManager).simulateLocation(fix(48.8584, 2.2945));
        idle(200000);
        shadowOf(locationManager).simulateLocation(fix(51.5007, -0.1246));
        idle(1000);
        assertEquals("51.5007", app.getSharedPreferences(AppConstants.PREFS_NAME, 0).getString(AppConstants.KEY_LATITUDE, null));
        assertEquals("-0.1246", AppConstants.currentLongitude);

        // setChecked calls the switch's listener at once, so no idle is needed. Turning it off
        // cancels the job, stores false under key_location_service and shows a toast; turning it
        // on schedules one job again.
        SwitchCompat serviceSwitch = activity.findViewById(R.id.serviceSwitch);
        serviceSwitch.setChecked(false);
        assertTrue(pendingJobs().isEmpty());
        assertFalse(app.getSharedPreferences("app_preferences", 0).getBoolean("key_location_service", true));
        assertEquals("Location History Service De-Activated", ShadowToast.getTextOfLatestToast());
        serviceSwitch.setChecked(true);
        assertEquals(1, pendingJobs().size());
        assertEquals("Location History Service Activated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationSettingsOffAskForTheSettingsScreenThenTheRationale() {
        shadowOf(app).grantPermissions(LOCATION);
        // GPS off with permissions granted makes start request the location settings screen for
        // result with code 1003.
        MainActivity activity = start(false);
        ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1003, resolution.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.intent.getAction());

        // Returning RESULT_CANCELED from that screen shows the "Confirmation !" rationale. Its
        // positive button, with fine location denied, requests that permission under code 100.
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirmation !", shadowOf(rationale).getTitle().toString());
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
    }

    @Test
    public void backShowsTheExitDialog() {
        shadowOf(app).grantPermissions(LOCATION);
        MainActivity activity = start(true);
        // Back shows a rate-and-exit dialog whose grid adapter holds six entries, position 3 among
        // them.
        activity.onBackPressed();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertEquals("Rate us before exit!", shadowOf(promo).getTitle().toString());
        GridView grid = promo.findViewById(R.id.grid);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Gps Route\n Finder", grid.getAdapter().getItem(3));

        // A grid item opens that app's store page, and the rate button opens this app's page and
        // closes the dialog.
        grid.performItemClick(null, 3, 3);
        assertEquals(Uri.parse("market://details?id=com.example.Gpsrouteaddressfinder"), shadowOf(activity).getNextStartedActivity().getData());
        promo.findViewById(R.id.rateme).performClick();
        assertEquals(Uri.parse("market://details?id=com.briritec.livelocationtracker"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(promo.isShowing());

        // Cancel closes the dialog and keeps the activity running, and exit finishes it.
        // getLatestDialog is read again after each back press.
        activity.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.cancelBtn).performClick();
        assertFalse(again.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Location permission granted, GPS on and its last fix at the given point. */
    static void deviceAt(double latitude, double longitude) {
        // Grants only fine location, enables GPS and injects one fix, so the shadow
        // LocationManager holds it as the last known GPS location; the network provider is left as
        // it was.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix(latitude, longitude));
    }

    /**
     * Stamps the fix with the current wall-clock time and the current elapsed-realtime clock, so
     * it carries the present time on both scales; accuracy is 5 metres.
     */
    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setAccuracy(5f);
        return location;
    }
}
