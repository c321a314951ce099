/*
 * Drives the settings screen under Robolectric. It checks how the three radio groups (accuracy,
 * interval and map type) reach stored preferences, the location request and the job scheduler.
 * Values seeded before the activity is built must show as checked buttons. The delete button must
 * ask first and clear the history only on the positive answer. After clicks and lifecycle steps
 * the main looper is idled, so posted work has run before anything is checked.
 */
package com.briritec.livelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RadioGroup;

import com.briritec.livelocationtracker.history.HistoryDbHelper;
import com.briritec.livelocationtracker.model.HistoryItem;
import com.briritec.livelocationtracker.services.LocationTracker;
import com.briritec.livelocationtracker.util.PreferencesHelper;
import com.google.android.gms.location.LocationRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives the id of the checked button, or -1 when the group has none checked.
     */
    private static int checked(SettingsActivity activity, int groupId) {
        return ((RadioGroup) activity.findViewById(groupId)).getCheckedRadioButtonId();
    }

    @Test
    public void showsDefaultsStoresChoicesAndReschedulesOnLeave() {
        // setup() runs create, start and resume, so the groups already show their first state.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        assertEquals(R.id.radioHigh, checked(activity, R.id.groupAccuracy));
        assertEquals(R.id.radio5, checked(activity, R.id.groupInterval));
        assertEquals(R.id.normalMap, checked(activity, R.id.groupMapType));

        ((RadioGroup) activity.findViewById(R.id.groupAccuracy)).check(R.id.radioLow);
        ((RadioGroup) activity.findViewById(R.id.groupInterval)).check(R.id.radio30);
        ((RadioGroup) activity.findViewById(R.id.groupMapType)).check(R.id.satelliteMap);
        // Checking the buttons is enough for the choices to reach preferences, which this request
        // reads: low accuracy gives priority 104, and radio30 gives an interval of 1800000 ms, or
        // 30 minutes.
        LocationRequest request = LocationTracker.createLocationRequest(app);
        assertEquals(104, request.getPriority());
        assertEquals(1800000, request.getInterval());
        // Satellite is kept as 2, the value of GoogleMap.MAP_TYPE_SATELLITE.
        assertEquals(2, PreferencesHelper.getInt(app, "key_map_type", 1));

        // After pause, and once its posted work has run, exactly one job must be pending.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsStoredChoices() {
        // These are seeded before the activity exists: 102 is balanced priority, 900000 ms is 15
        // minutes and 4 is the hybrid map type. The buttons checked below therefore show that the
        // screen reads stored values when it is created.
        PreferencesHelper.storeInt(app, "key_location_accuracy", 102);
        PreferencesHelper.storeInt(app, "key_location_interval", 900000);
        PreferencesHelper.setInt(app, "key_map_type", 4);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(R.id.radioBalanced, checked(activity, R.id.groupAccuracy));
        assertEquals(R.id.radio15, checked(activity, R.id.groupInterval));
        assertEquals(R.id.hybridMap, checked(activity, R.id.groupMapType));
    }

    @Test
    public void deleteAsksThenDeletesTheHistory() {
        // One row is written first, so the counts below can tell a cancel from a delete.
        HistoryDbHelper db = new HistoryDbHelper(app);
        db.addRecord(new HistoryItem());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.btn_deleteDb).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete complete location logs?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getHistory().size());

        activity.findViewById(R.id.btn_deleteDb).performClick();
        // The positive button confirms; the toast and an empty history show that the delete ran.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getHistory().size());
    }
}
