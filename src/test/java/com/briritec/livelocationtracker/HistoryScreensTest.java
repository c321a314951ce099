/*
 * Checks the history list and the one-day map against three fixes written straight into the
 * history database before each test. The @Before step stores them through HistoryDbHelper, and the
 * tests read them back with getHistory to compare with what LocationHistoryActivity and
 * HistoryViewMap show. The list test runs in steps: showing the rows, tapping a row, cancelling a
 * delete, then confirming one. Each later assertion depends on the rows left by the steps before
 * it.
 */
package com.briritec.livelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briritec.livelocationtracker.history.HistoryDbHelper;
import com.briritec.livelocationtracker.model.HistoryItem;
import com.briritec.livelocationtracker.util.AppUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

/**
 * The history list with its delete, and one day's history on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {

    /**
     * The helper writes through this Robolectric application, and the screens under test show the
     * same rows, as the list assertions expect.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final HistoryDbHelper db = new HistoryDbHelper(app);

    /**
     * Calendar.set leaves the current milliseconds in place, so timestamps differ slightly from
     * run to run but keep the order of the calls; the tests compare against values read back,
     * never fixed numbers. The date field comes from AppUtils.formatDate of the same instant, so
     * it matches what the screens format.
     */
    private void add(double latitude, double longitude, int day, int hour, int minute, String address) {
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.DECEMBER, day, hour, minute, 0);
        HistoryItem item = new HistoryItem();
        item.setLatitude(latitude);
        item.setLongitude(longitude);
        item.setTimestamp(time.getTimeInMillis());
        item.setDate(AppUtils.formatDate(time.getTimeInMillis()));
        item.setAddress(address);
        db.addRecord(item);
    }

    /**
     * A and B fall on the same day, two and a half hours apart, and C falls on the next day, so C
     * is the newest entry and A the oldest.
     */
    @Before
    public void storeThreeFixes() {
        add(48.8584, 2.2945, 14, 9, 0, "A: Champ de Mars");
        add(48.8606, 2.3376, 14, 11, 30, "B: Louvre");
        add(51.5007, -0.1246, 15, 10, 0, "C: Westminster");
    }

    /**
     * Finds a TextView by id inside a list row or info window; the cast throws ClassCastException
     * if the id names another kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsNewestFirstOpensTheMapAndDeletes() {
        LocationHistoryActivity activity = Robolectric.buildActivity(LocationHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Runs work posted to the main looper, such as the adapter laying out its rows, before the
        // children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Three children means every stored fix is laid out; row 0 is C and row 2 is A, so the
        // list runs newest first.
        assertEquals(3, list.getChildCount());
        assertEquals("C: Westminster", text(list.getChildAt(0), R.id.tv_address));
        assertEquals("A: Champ de Mars", text(list.getChildAt(2), R.id.tv_address));
        // getHistory lists rows newest first like the screen (C, B, A), so index 1 is B, the entry
        // row 1 must show.
        HistoryItem b = db.getHistory().get(1);
        // The time label starts with the formatted date, two spaces, then the formatted time;
        // startsWith allows anything after that.
        assertTrue(text(list.getChildAt(1), R.id.tv_time).startsWith(
                AppUtils.formatDate(b.getTimestamp()) + "  " + AppUtils.formatTime(b.getTimestamp())));

        // Tapping a row starts HistoryViewMap with that row's HistoryItem as the
        // "locationmodelinfo" extra; the timestamp alone tells B from the other fixes.
        list.getChildAt(1).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryViewMap.class.getName(), map.getComponent().getClassName());
        assertEquals(b.getTimestamp(), ((HistoryItem) map.getSerializableExtra("locationmodelinfo")).getTimestamp());

        // Row 2 is A; its delete button opens a confirmation AlertDialog instead of deleting at
        // once.
        list.getChildAt(2).findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this entry from history?", shadowOf(confirm).getMessage().toString());
        // The negative button closes the dialog without deleting, so all three rows remain.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, db.getHistory().size());

        // Confirming removes A from both the database and the adapter; after idling, C then B
        // remain in getHistory and on screen alike.
        list.getChildAt(2).findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<HistoryItem> left = db.getHistory();
        assertEquals(2, left.size());
        assertEquals("B: Louvre", left.get(1).getAddress());
        assertEquals(2, list.getChildCount());
        assertEquals("B: Louvre", text(list.getChildAt(1), R.id.tv_address));
    }

    @Test
    public void emptyHistoryShowsAnEmptyList() {
        // Deletes the database file before the activity opens, so it finds no rows; the adapter
        // must still exist and report zero items.
        app.deleteDatabase("Zinn_History_DB");
        LocationHistoryActivity activity = Robolectric.buildActivity(LocationHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }

    @Test
    public void mapShowsTheDayOfTheTappedEntry() {
        // Newest first again, so index 2 is A and index 1 is B; opening the map for B must show
        // only B's day, which leaves C out.
        List<HistoryItem> history = db.getHistory();
        HistoryItem a = history.get(2);
        HistoryItem b = history.get(1);
        Intent intent = new Intent(app, HistoryViewMap.class).putExtra("locationmodelinfo", b);
        HistoryViewMap activity = Robolectric.buildActivity(HistoryViewMap.class, intent).setup().get();
        // Gets the GoogleMap of the started HistoryViewMap through the helper in
        // CLocationActivityTest.
        GoogleMap map = CLocationActivityTest.mapOf(activity);

        List<Marker> markers = map.getMarkers();
        // Only A and B share B's day, so there are two markers, oldest first.
        assertEquals(2, markers.size());
        Marker markerA = markers.get(0);
        Marker markerB = markers.get(1);
        assertEquals("A: Champ de Mars", markerA.getTitle());
        // The snippet has a fixed date part, a newline, then B's time from AppUtils.formatTime.
        assertEquals("Time  :  14-12-26\n" + AppUtils.formatTime(b.getTimestamp()), markerB.getSnippet());
        // The earlier fix gets hue 0 (red) and the tapped entry hue 240 (blue); only the tapped
        // entry's info window opens, and the camera centres on it at zoom 17.
        assertEquals(0f, markerA.getIcon().getHue(), 0f);
        assertEquals(240f, markerB.getIcon().getHue(), 0f);
        assertTrue(markerB.isInfoWindowShown());
        assertEquals(48.8606, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(17f, map.getCameraPosition().zoom, 0f);

        // One polyline joins the day's fixes, A first then B, drawn at width 7 in the app's accent
        // colour.
        assertEquals(1, map.getPolylines().size());
        PolylineOptions line = map.getPolylines().get(0);
        assertEquals(a.getLatitude(), line.getPoints().get(0).latitude, 1e-9);
        assertEquals(b.getLongitude(), line.getPoints().get(1).longitude, 1e-9);
        assertEquals(app.getResources().getColor(R.color.colorAccent), line.getColor());
        assertEquals(7f, line.getWidth(), 0f);

        // getInfoWindow returns the custom view for B, with its address as title and the marker
        // snippet in the address field.
        View window = map.getInfoWindow(markerB);
        assertEquals("B: Louvre", text(window, R.id.tv_title));
        assertEquals(markerB.getSnippet(), text(window, R.id.tv_address));
    }
}
