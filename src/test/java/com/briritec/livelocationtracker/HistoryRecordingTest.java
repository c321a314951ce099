/*
 * Robolectric tests of location history. JobSchedulerService, started by hand, stores geocoded
 * fixes through HistoryDbHelper. It keeps only fixes that come at least the stored interval after
 * the last kept one, and it stops storing after onStopJob. The tests also cover the AppUtils
 * address helpers and the boot broadcast that reschedules the periodic job according to
 * "key_location_service". Fixes arrive through the shadow LocationManager, and the main looper is
 * idled so their callbacks run.
 */
package com.briritec.livelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.briritec.livelocationtracker.history.HistoryDbHelper;
import com.briritec.livelocationtracker.model.HistoryItem;
import com.briritec.livelocationtracker.services.JobSchedulerService;
import com.briritec.livelocationtracker.util.AppUtils;
import com.briritec.livelocationtracker.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * The periodic job records fixes into the history; boot reschedules it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class HistoryRecordingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    /**
     * idleFor moves the shadow main-looper clock forward and runs every task due within that time.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void deliver(double latitude, double longitude) {
        shadowOf(locationManager).simulateLocation(MainActivityTest.fix(latitude, longitude));
        idle(0);
    }

    private List<HistoryItem> history() {
        // A fresh helper reads the rows stored so far on each call.
        return new HistoryDbHelper(app).getHistory();
    }

    @Test
    public void jobStoresFixesPastTheIntervalUntilItStops() throws InterruptedException {
        // Interval in milliseconds, so 2 s between kept fixes.
        PreferencesHelper.storeInt(app, "key_location_interval", 2000);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DeviceGeocoder.answer("Champ de Mars", "75007 Paris", "France");
        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        // The job is started directly with null parameters rather than through the scheduler;
        // idle(1) lets it begin listening.
        service.onStartJob(null);
        idle(1);

        deliver(48.8584, 2.2945);
        // Taken right after delivery, so the stored timestamp can be checked to within one second.
        long fixTime = System.currentTimeMillis();
        List<HistoryItem> stored = history();
        assertEquals(1, stored.size());
        HistoryItem item = stored.get(0);
        assertEquals(48.8584, item.getLatitude(), 1e-9);
        assertEquals(2.2945, item.getLongitude(), 1e-9);
        assertTrue(Math.abs(item.getTimestamp() - fixTime) < 1000);
        assertEquals(AppUtils.formatDate(fixTime), item.getDate());
        // The geocoder's three lines are joined with ", ".
        assertEquals("Champ de Mars, 75007 Paris, France", item.getAddress());

        // The stored interval is 2 s: a fix at once is dropped, one past 2 s is kept.
        DeviceGeocoder.answer();
        deliver(48.8606, 2.3376);
        assertEquals(1, history().size());
        // Both wall-clock time and looper time are moved past the 2 s interval before the next fix
        // is delivered.
        Thread.sleep(2100);
        idle(2);
        deliver(48.8606, 2.3376);
        assertEquals(2, history().size());
        // The newest row comes first; with no geocoder match, its address is the fixed fallback
        // line plus the coordinates.
        assertEquals("Address not available\n48.8606,2.3376", history().get(0).getAddress());

        // Once stopped, a fix past the interval is no longer stored.
        service.onStopJob(null);
        Thread.sleep(2100);
        idle(2);
        deliver(51.5007, -0.1246);
        assertEquals(2, history().size());
    }

    @Test
    public void addressesJoinOnlyTheGivenLinesAndAreNullWithoutAMatch() throws IOException {
        HistoryItem item = new HistoryItem();
        item.setLatitude(48.8584);
        item.setLongitude(2.2945);
        DeviceGeocoder.answer("Champ de Mars, 75007 Paris, France");
        // With one geocoder line, getFullAddress returns it as it stands.
        assertEquals("Champ de Mars, 75007 Paris, France", AppUtils.getFullAddress(app, item));

        DeviceGeocoder.answer();
        // With no match, both helpers return null rather than a fallback text.
        assertNull(AppUtils.getFullAddress(app, item));
        assertNull(AppUtils.getAddress(app, MainActivityTest.fix(48.8584, 2.2945)));
    }

    @Test
    public void bootLeavesOneJobWhenTrackingIsOn() {
        // A job with id 1 and a 30-minute period is already pending before boot.
        scheduler.schedule(new JobInfo.Builder(1, new ComponentName(app, JobSchedulerService.class))
                .setPeriodic(1800000).build());
        // With "key_location_service" not set to false, boot leaves exactly one job: id 1, for
        // JobSchedulerService, now with a 15-minute period.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(1, jobs.get(0).getId());
        assertEquals(JobSchedulerService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(900000, jobs.get(0).getIntervalMillis());

        scheduler.cancelAll();
        // With tracking turned off, boot schedules no job.
        PreferencesHelper.setBoolean(app, "key_location_service", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }
}
