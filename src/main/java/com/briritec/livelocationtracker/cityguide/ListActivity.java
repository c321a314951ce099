/*
 * Lists places of the category AppConstants.placeType around the fix cached in
 * AppConstants.currentLatitude and currentLongitude, then shows one place's details when its row
 * is tapped. Both requests go through FetchTask on the thread pool. Its details flag decides
 * whether the answer's "results" array fills the list or its "result" object fills a dialog.
 * places holds the raw JSON of each row in list order, so a tapped position finds its place
 * reference there. Every failure is logged as a warning and shown as a toast.
 */
package com.briritec.livelocationtracker.cityguide;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.briritec.livelocationtracker.BaseAdActivity;
import com.briritec.livelocationtracker.R;
import com.briritec.livelocationtracker.places.AppConstants;
import com.briritec.livelocationtracker.places.PlacesUrls;
import com.briritec.livelocationtracker.places.WarningLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places of the category in AppConstants.placeType near the cached fix, nearest first, as the
 * Places nearby search ranks them. A tapped place shows its details.
 */
public class ListActivity extends BaseAdActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = ListActivity.class.getName();

    /**
     * Index k is the place shown at row k; showPlaces clears and refills it together with the
     * adapter rows.
     */
    private final List<JSONObject> places = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the "content" extra of the starting intent.
        getSupportActionBar().setTitle(getIntent().getStringExtra("content"));
        listView = findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        // Without a cached fix no search URL can be built, so the screen stays empty and only
        // shows the toast.
        if (AppConstants.currentLatitude == null || AppConstants.currentLongitude == null) {
            fail("Location not available, unable to search places");
            return;
        }
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        new FetchTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, PlacesUrls.buildNearbySearchUrl(
                AppConstants.currentLatitude, AppConstants.currentLongitude, AppConstants.placeType, AppConstants.mapsApiKey));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // optString returns an empty string instead of throwing when the place has no "reference".
        String reference = places.get(position).optString("reference");
        new FetchTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                PlacesUrls.buildDetailsUrl(reference, AppConstants.mapsApiKey));
    }

    private void fail(String message) {
        WarningLog.warn(TAG, message);
        showToast(message);
    }

    private void showPlaces(JSONArray results) {
        List<Map<String, String>> rows = new ArrayList<>();
        places.clear();
        for (int k = 0; k < results.length(); k++) {
            JSONObject place = results.optJSONObject(k);
            places.add(place);
            Map<String, String> row = new HashMap<>();
            // The keys "name" and "vicinity" match the from-array below, which puts the name in
            // text1 and the vicinity in text2 of simple_list_item_2.
            row.put("name", place.optString("name"));
            row.put("vicinity", place.optString("vicinity"));
            rows.add(row);
        }
        // Each call sets a new adapter, which replaces the previous list as a whole.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "vicinity"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private void showDetails(JSONObject place) {
        new AlertDialog.Builder(this)
                .setTitle(place.optString("name"))
                .setMessage(place.optString("formatted_address") + "\n" + place.optString("formatted_phone_number"))
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Downloads a Places answer off the main thread; null when the server can't be read.
     */
    private class FetchTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * True for a details request, false for the nearby search; only onPostExecute reads it.
         */
        private final boolean details;

        FetchTask(boolean details) {
            this.details = details;
        }

        @Override
        protected JSONObject doInBackground(String... url) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
                StringBuilder body = new StringBuilder();
                // Lines are joined without separators, which JSON parsing accepts; the reader
                // closes before disconnect runs in the finally block.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null)
                        body.append(line);
                } finally {
                    connection.disconnect();
                }
                return new JSONObject(body.toString());
            } catch (Exception e) {
                WarningLog.warn(TAG, "Places request failed: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject answer) {
            // Checks run in order: no answer at all, then any status other than "OK", then the
            // flag picks the list or the dialog. This runs on the main thread, so it may touch
            // views.
            if (answer == null) {
                fail("Unable to reach the places service");
            } else if (!"OK".equals(answer.optString("status"))) {
                fail("No places found");
            } else if (details) {
                showDetails(answer.optJSONObject("result"));
            } else {
                showPlaces(answer.optJSONArray("results"));
            }
        }
    }
}
