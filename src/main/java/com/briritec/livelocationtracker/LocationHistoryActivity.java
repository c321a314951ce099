/*
 * Lists all stored history entries and lets the user open one on a map or delete it. loadHistory
 * reads every entry through a fresh HistoryDbHelper, closes it, and attaches a new HistoryAdapter
 * with this activity as listener. A click starts HistoryViewMap with the entry under
 * "locationmodelinfo", where that screen reads it back. A delete asks for confirmation, removes
 * the record by the entry's id, and reloads the list.
 */
package com.briritec.livelocationtracker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.briritec.livelocationtracker.adapter.HistoryAdapter;
import com.briritec.livelocationtracker.history.HistoryDbHelper;
import com.briritec.livelocationtracker.model.HistoryItem;
import com.briritec.livelocationtracker.model.HistoryItemListener;

import java.util.ArrayList;

public class LocationHistoryActivity extends BaseAdActivity implements HistoryItemListener {

    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    /**
     * Static, so every instance shares it. Each use assigns a new helper and closes it right
     * after.
     */
    public static HistoryDbHelper dbHelper;
    ArrayList<HistoryItem> locations;


    private void openHistoryMap(HistoryItem model) {
        Intent detailsIntent = new Intent(this, HistoryViewMap.class);
        detailsIntent.putExtra("locationmodelinfo", model);
        startActivity(detailsIntent);
    }

    /**
     * The position argument holds the entry's id, passed from onItemDelete, and goes straight to
     * deleteRecord. The list is not edited in place but reloaded.
     */
    private void showDeleteConfirmation(final int position) {

        AlertDialog.Builder builder;
        // The Material light alert theme is used from API 21 (Lollipop) on. Older versions get the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setCancelable(true);
        builder.setMessage("Do you want to delete this entry from history?");
        builder.setTitle("Confirmation !");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The list reloads after the delete. This helper is closed first, and loadHistory
                // opens and closes its own.
                dbHelper = new HistoryDbHelper(getActivity());
                dbHelper.deleteRecord(position);
                dbHelper.close();
                loadHistory();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onInterstitialAdClosed(InterstitialAd ad) {
        showInterstitialWithMessage("Loading Please wait...");
    }

    @Override
    public void onItemDelete(HistoryItem model, int position) {
        showDeleteConfirmation(model.getId());
    }

    @Override
    public void onItemClick(HistoryItem location, int position) {
        openHistoryMap(location);
    }

    /**
     * Serves both the first load and the reload after a delete. The old list is cleared and
     * replaced by a new one from getHistory, and a new adapter and layout manager are attached
     * each time.
     */
    public void loadHistory() {
        try {
            if (locations != null) {
                locations.clear();
            }
            dbHelper = new HistoryDbHelper(getActivity());
            locations = dbHelper.getHistory();
            dbHelper.close();
            adapter = new HistoryAdapter(LocationHistoryActivity.this, locations);
            adapter.setListener(this);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_history);
        // recyclerView must be found before loadHistory runs, because loadHistory configures it.
        recyclerView = findViewById(R.id.recycle_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("History Finder");
        initBannerAd(R.id.rootViewGroup);
        loadHistory();
    }


}
