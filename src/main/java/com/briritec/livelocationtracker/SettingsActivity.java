/*
 * Settings screen that shows and saves three choices as stored integers: the location accuracy
 * priority, the update interval in milliseconds and the map type. It also has a button that
 * deletes the location history database after a confirmation dialog. onCreate reads each stored
 * value and checks the matching radio button, and only then attaches the listeners that write new
 * choices back. Accuracy and interval go through PreferencesHelper readInt/storeInt, while the map
 * type uses getInt/setInt, the pair RouteFinderActivity reads. Each time the screen pauses, an
 * explicit broadcast is sent to BootReceiver.
 */
package com.briritec.livelocationtracker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.briritec.livelocationtracker.history.HistoryDbHelper;
import com.briritec.livelocationtracker.services.BootReceiver;
import com.briritec.livelocationtracker.util.PreferencesHelper;

import java.util.List;

public class SettingsActivity extends BaseAdActivity {
    private RadioGroup accuracyGroup, intervalGroup, mapTypeGroup;
    /**
     * A LinearLayout used as a tappable button.
     */
    LinearLayout deleteDbButton;
    private HistoryDbHelper dbHelper;
    private LocationManager locationManager;
    private Location lastLocation;

    private void showDeleteConfirmation() {

        AlertDialog.Builder builder;
        // On Lollipop and later the dialog uses the material light alert theme; earlier versions
        // get the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setCancelable(true);
        builder.setMessage("Do you want to delete complete location logs?");
        builder.setTitle("Confirmation !");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            dialog.dismiss();
                            dbHelper = new HistoryDbHelper(getActivity());
                            // deleteDatabase removes the database file with this exact name along
                            // with its journal files. Any exception is caught with nothing shown,
                            // so the "Deleted." toast appears only when no step threw.
                            SettingsActivity.this.deleteDatabase("Zinn_History_DB");
                            dbHelper.close();
                            showToast("Deleted.");
                        } catch (Exception e) {
                        }
                    }
                }
        );
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }
        );
        builder.show();
    }

    @Override
    public void onPermissionGranted(int requestCode, String permission) {
        // Either fine or coarse location lets the loop read a cached fix.
        if (ContextCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            List<String> providers = locationManager.getProviders(true);
            // Stops at the first enabled provider that has a non-null last location, and leaves
            // lastLocation null if none has one.
            for (int i = 0; i < providers.size(); i++) {
                lastLocation = locationManager.getLastKnownLocation(providers.get(i));
                if (lastLocation == null)
                    continue;
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity before showInterstitial is called.
        super.onBackPressed();
        showInterstitial();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
        initBannerAd(R.id.rootViewGroup);
        loadInterstitialAd(true);
        // Uses a 5000 ms loading period, the same length as PrivacyActivity's delay.
        showLoadingForDelay(5000);
        accuracyGroup = findViewById(R.id.groupAccuracy);
        intervalGroup = findViewById(R.id.groupInterval);
        mapTypeGroup = findViewById(R.id.groupMapType);
        deleteDbButton = findViewById(R.id.btn_deleteDb);
        deleteDbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmation();
            }
        });

        // With nothing stored, high accuracy is checked. A stored value matching none of the cases
        // leaves the group unchecked.
        int accuracyValue = PreferencesHelper.readInt(this, "key_location_accuracy", LocationRequest.PRIORITY_HIGH_ACCURACY);
        switch (accuracyValue) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY: {
                accuracyGroup.check(R.id.radioHigh);
                break;
            }
            case LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY: {
                accuracyGroup.check(R.id.radioBalanced);
                break;
            }
            case LocationRequest.PRIORITY_LOW_POWER: {
                accuracyGroup.check(R.id.radioLow);
                break;
            }
        }

        // 5 × 60 × 1000 = 300000 ms. The cases below match 300000, 600000, 900000 and 1800000.
        int defaultInterval = 5 * 60 * 1000;  // 5 Minutes
        int intervalVal = PreferencesHelper.readInt(this, "key_location_interval", defaultInterval);
        // The switch needs an exact match, so an interval stored by other code with any other
        // value leaves every button unchecked.
        switch (intervalVal) {
            case 5 * 60 * 1000: {
                intervalGroup.check(R.id.radio5);
                break;
            }
            case 10 * 60 * 1000: {
                intervalGroup.check(R.id.radio10);
                break;
            }
            case 15 * 60 * 1000: {
                intervalGroup.check(R.id.radio15);
                break;
            }
            case 30 * 60 * 1000: {
                intervalGroup.check(R.id.radio30);
                break;
            }
        }

        int defMapType = GoogleMap.MAP_TYPE_NORMAL;
        // Read with getInt, the same accessor setInt pairs with below and RouteFinderActivity
        // uses, so the three must keep using the same pair.
        int mapTypeVal = PreferencesHelper.getInt(this, "key_map_type", defMapType);
        switch (mapTypeVal) {
            case GoogleMap.MAP_TYPE_NORMAL: {
                mapTypeGroup.check(R.id.normalMap);
                break;
            }
            case GoogleMap.MAP_TYPE_SATELLITE: {
                mapTypeGroup.check(R.id.satelliteMap);
                break;
            }
            case GoogleMap.MAP_TYPE_TERRAIN: {
                mapTypeGroup.check(R.id.terrainMap);
                break;
            }
            case GoogleMap.MAP_TYPE_HYBRID: {
                mapTypeGroup.check(R.id.hybridMap);
                break;
            }
        }

        // The listeners are attached after the initial check() calls, because RadioGroup.check
        // fires the change listener and would otherwise write the values just read back to
        // storage.
        accuracyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int value;
                switch (checkedId) {
                    case R.id.radioBalanced: {
                        value = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                        break;
                    }
                    case R.id.radioHigh: {
                        value = LocationRequest.PRIORITY_HIGH_ACCURACY;
                        break;
                    }
                    case R.id.radioLow: {
                        value = LocationRequest.PRIORITY_LOW_POWER;
                        break;
                    }
                    // Any other id, such as −1 when the group is cleared, returns without writing.
                    default: {
                        return;
                    }
                }
                PreferencesHelper.storeInt(SettingsActivity.this, "key_location_accuracy",
                        value);
            }
        });

        intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int value;
                switch (checkedId) {
                    case R.id.radio5: {
                        value = 5 * 60 * 1000;
                        break;
                    }
                    case R.id.radio10: {
                        value = 10 * 60 * 1000;
                        break;
                    }
                    case R.id.radio15: {
                        value = 15 * 60 * 1000;
                        break;
                    }
                    case R.id.radio30: {
                        value = 30 * 60 * 1000;
                        break;
                    }
                    default: {
                        // Unknown ids leave the stored interval unchanged.
                        return;
                    }
                }
                PreferencesHelper.storeInt(SettingsActivity.this, "key_location_interval", value);
            }
        });

        mapTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int value;
                switch (checkedId) {
                    case R.id.normalMap: {
                        value = GoogleMap.MAP_TYPE_NORMAL;
                        break;
                    }
                    case R.id.hybridMap: {
                        value = GoogleMap.MAP_TYPE_HYBRID;
                        break;
                    }
                    case R.id.satelliteMap: {
                        value = GoogleMap.MAP_TYPE_SATELLITE;
                        break;
                    }
                    case R.id.terrainMap: {
                        value = GoogleMap.MAP_TYPE_TERRAIN;
                        break;
                    }
                    default: {
                        return;
                    }
                }
                // Uses setInt, not storeInt, so that the getInt reads here and in
                // RouteFinderActivity see the value.
                PreferencesHelper.setInt(SettingsActivity.this, "key_map_type",
                        value);
            }
        });
    }

    @Override
    public void onPause() {
        // The broadcast goes out before super.onPause, on every pause, whether or not a setting
        // changed.
        sendBroadcast(new Intent(SettingsActivity.this, BootReceiver.class));
        super.onPause();
    }
}
