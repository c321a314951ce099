/*
 * Runs the app's main screen: a radial menu that opens and closes with circular reveal animations,
 * plus the start of location tracking. On launch it asks for location permissions through a
 * consent dialog. Once they are granted, it schedules a periodic background job and connects a
 * GoogleApiClient whose fused location updates are written to shared preferences and to static
 * fields in AppConstants. A switch turns the background job on and off and stores that choice
 * under "key_location_service". Permission request codes 1 to 3 tie each consent dialog to the
 * action that runs once access is granted, and the back key opens a promo dialog instead of
 * leaving.
 */
package com.briritec.livelocationtracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.ogaclejapan.arclayout.ArcLayout;
import com.briritec.livelocationtracker.adapter.GridAdapter;
import com.briritec.livelocationtracker.cityguide.CityGuideActivity;
import com.briritec.livelocationtracker.places.AppConstants;
import com.briritec.livelocationtracker.services.JobSchedulerService;
import com.briritec.livelocationtracker.services.LocationTracker;
import com.briritec.livelocationtracker.util.AppUtils;
import com.briritec.livelocationtracker.util.PreferencesHelper;
import com.briritec.livelocationtracker.widget.ClipRevealFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences API-level lint warnings for the whole class; runtime Build.VERSION checks, such as the
 * one in createRevealAnimator, pick which path runs.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseAdActivity implements View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    ImageView cLocationButton, historyButton, settingsButton, cityGuideButton;
    /**
     * Anchor point for the menu animations: each arc child is moved from or to this view's
     * position.
     */
    View centerItem;
    ArcLayout arcLayout;
    /**
     * Frame whose clip grows or shrinks during the reveal; it is made visible before opening and
     * hidden after closing.
     */
    ClipRevealFrame menuLayout;
    View rootLayout;
    Dialog consentDialog, promoDialog;
    SwitchCompat serviceSwitch;
    /**
     * Fetched again from the system service on each schedule or cancel call, so it holds no state
     * between calls.
     */
    JobScheduler jobScheduler;
    /**
     * Assigned in onCreate before checkPermissions runs, because onLocationChanged writes to it as
     * soon as updates begin.
     */
    private SharedPreferences prefs;
    /**
     * Set in buildGoogleApiClient before connect(), so it is ready when onConnected and
     * checkLocationSettings read it.
     */
    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient;
    /**
     * menuTitles, menuIcons and menuPackages are parallel arrays: the promo grid shows title i
     * with icon i, and tapping cell i opens menuPackages[i], so all three must keep the same
     * length and order.
     */
    String[] menuTitles = {
            "Reduce Image size",
            "Live Mobile number\n Tracker",
            "Live Mobile address\n Tracker",
            "Gps Route\n Finder",
            "Live Period Tracker",
            "Name on Birthday Cake"
    };
    int[] menuIcons = {
            R.drawable.calc,
            R.drawable.findcaller,
            R.drawable.indian,
            R.drawable.route,
            R.drawable.driving,
            R.drawable.blurapp,

    };
    String[] menuPackages = {
            "com.example.imageresizerphoto",
            "com.example.currentmobiletrackerlocation",
            "com.example.currentlocation",
            "com.example.Gpsrouteaddressfinder",
            "com.example.liveperiodtracker",
            "com.example.birthdaynameoncakemaker"
    };
    /**
     * Both permissions are checked together by hasPermissions, so a grant of only the coarse
     * permission still counts as missing.
     */
    String locationPermissions[] = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };



    /**
     * Builds a 50 ms animation that shrinks the view from full size to zero while sliding it onto
     * centerItem's position. The distance is centerItem's x/y minus the view's, so for centerItem
     * itself it is zero and the view only shrinks.
     */
    private Animator createCollapseAnimator(final View view) {
        float distanceX = centerItem.getX() - view.getX();
        float distanceY = centerItem.getY() - view.getY();

        Animator moveToCenterX = ObjectAnimator.ofPropertyValuesHolder(view,
                AnimationPropertyHolders.scaleXHolder(1f, 0f),
                AnimationPropertyHolders.scaleYHolder(1f, 0f),
                AnimationPropertyHolders.translationXHolder(0f, distanceX),
                AnimationPropertyHolders.translationYHolder(0f, distanceY));

        moveToCenterX.setInterpolator(new DecelerateInterpolator());
        moveToCenterX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Translation is reset at the end, but scale stays at zero, so the view returns to
                // its laid-out spot while staying invisible until createExpandAnimator restores
                // it.
                view.setTranslationX(0f);
                view.setTranslationY(0f);
            }
        });

        moveToCenterX.setDuration(50);
        return moveToCenterX;
    }

    /**
     * Returns a circular clip animation on frame around (cx, cy). On Lollipop and later it uses
     * the platform's circular reveal; below that it animates ClipRevealFrame's clip radius
     * instead.
     */
    private Animator createRevealAnimator(
            final ClipRevealFrame frame,
            int cx, int cy,
            float startRadius, float endRadius) {
        Animator reveal = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            reveal = ViewAnimationUtils.createCircularReveal(frame, cx, cy, startRadius, endRadius);
        } else {
            // Clipping is switched on only for the animation and switched off in onAnimationEnd,
            // so the frame draws normally once the reveal finishes.
            frame.setClipOutLines(true);
            frame.setRevealCenter(cx, cy);

            // "ClipRadius" is resolved by ObjectAnimator to setClipRadius on the frame
            reveal = ObjectAnimator.ofFloat(frame, "ClipRadius", startRadius, endRadius);

            reveal.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    frame.setClipOutLines(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        return reveal;
    }

    /**
     * Closes the menu in reverse of animateMenuOpen: each arc child collapses, then the center
     * item, then the reveal shrinks, and at the end the frame is hidden. With four arc children,
     * that is five 50 ms steps plus 200 ms, about 450 ms in all.
     */
    private void animateMenuClose(int startX, int startY, float startRadius, float endRadius) {
        List<Animator> animList = new ArrayList<>();

        // Walks the children from last to first, so they fold away in the opposite order to the
        // one in which animateMenuOpen shows them.
        for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
            animList.add(createCollapseAnimator(arcLayout.getChildAt(i)));
        }
        animList.add(createCollapseAnimator(centerItem));

        Animator revealAnim = createRevealAnimator(menuLayout, startX, startY, startRadius, endRadius);
        revealAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        revealAnim.setDuration(200L);
        revealAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the frame after the shrink keeps it from catching touches;
                // animateMenuOpen sets it visible again first thing.
                menuLayout.setVisibility(View.INVISIBLE);
            }
        });

        animList.add(revealAnim);

        AnimatorSet animSet = new AnimatorSet();
        // playSequentially starts each animator only after the previous one ends, which gives the
        // staggered one-by-one effect.
        animSet.playSequentially(animList);
        animSet.start();
    }


    /**
     * Returns false at the first permission that is not granted. It returns true below Android M,
     * where permissions are granted at install time, and also when context or permissions is null
     * or the array is empty.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reverse of createCollapseAnimator: the view grows from zero at centerItem's position out to
     * its laid-out place in 50 ms.
     */
    private Animator createExpandAnimator(View view) {
        float distanceX = centerItem.getX() - view.getX();
        float distanceY = centerItem.getY() - view.getY();

        // The start state is applied at once, not when this animator begins, so every view is
        // already hidden at the center while earlier steps in the sequence play; otherwise arc
        // children would show at full size during the reveal.
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setTranslationX(distanceX);
        view.setTranslationY(distanceY);

        Animator moveToCenterX = ObjectAnimator.ofPropertyValuesHolder(view,
                AnimationPropertyHolders.scaleXHolder(0f, 1f),
                AnimationPropertyHolders.scaleYHolder(0f, 1f),
                AnimationPropertyHolders.translationXHolder(distanceX, 0f),
                AnimationPropertyHolders.translationYHolder(distanceY, 0f));

        moveToCenterX.setInterpolator(new DecelerateInterpolator());
        moveToCenterX.setDuration(50);
        return moveToCenterX;
    }

    /**
     * Makes the frame visible, plays the 200 ms reveal, then expands the center item and each arc
     * child in layout order, one after another.
     */
    private void animateMenuOpen(int startX, int startY, float startRadius, float endRadius) {
        menuLayout.setVisibility(View.VISIBLE);
        List<Animator> animList = new ArrayList<>();

        Animator revealAnim = createRevealAnimator(menuLayout, startX, startY, startRadius, endRadius);
        revealAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        revealAnim.setDuration(200L);
        animList.add(revealAnim);

        animList.add(createExpandAnimator(centerItem));

        for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
            animList.add(createExpandAnimator(arcLayout.getChildAt(i)));
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(animList);
        animSet.start();
    }

    /**
     * The parameter shadows the centerItem field. Callers pass the fab, so the selected state that
     * records whether the menu is open lives on the fab, while the animators still aim at the
     * centerItem field.
     */
    private void toggleMenu(View centerItem) {
        int startX = (centerItem.getLeft() + centerItem.getRight()) / 2;
        int startY = (centerItem.getTop() + centerItem.getBottom()) / 2;

        // The start radius is half the view's width. The end radius reaches the farthest corner of
        // rootLayout: in a 1080x1920 root with the view centered at (540, 1700), it is hypot(540,
        // 1700) ≈ 1783.7.
        float startRadius = 1f * centerItem.getWidth() / 2;
        float endRadius = (float) Math.hypot(
                Math.max(startX, rootLayout.getWidth() - startX),
                Math.max(startY, rootLayout.getHeight() - startY));

        // Selected means the menu is open, so closing swaps the radii to shrink from the full
        // radius back to the view's size.
        if (centerItem.isSelected()) {
            animateMenuClose(startX, startY, endRadius, startRadius);
        } else {
            animateMenuOpen(startX, startY, startRadius, endRadius);
        }
        // The flag is flipped after the animation starts, so the next call takes the other branch.
        centerItem.setSelected(!centerItem.isSelected());
    }

    /**
     * Without both permissions, it shows the consent dialog with request code 1, which
     * onRequestPermissionsResult turns into startLocationService once access is granted.
     */
    private void checkPermissions() {
        if (!hasPermissions(this, locationPermissions)) {
            showConsentDialog(1);
        } else {
            startLocationService();
        }
    }

    /**
     * The location request must be built before connect(), because onConnected uses it right away.
     */
    private void buildGoogleApiClient() {
        locationRequest = LocationTracker.createLocationRequest(this);
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        googleApiClient = builder.build();
        // connect() returns at once; onConnected or onConnectionFailed is called later on this
        // activity.
        googleApiClient.connect();
    }

    private void openAppSettings() {
        // The "package:" URI points the settings screen at this app's details page, where the user
        // can grant permissions by hand.
        Uri packageUri = Uri.parse("package:" + getPackageName());

        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);

        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(i);
    }

    /**
     * Permission callbacks from the base class are left empty, so results for requests made with
     * checkPermission get no handling in this class.
     */
    @Override
    public void onPermissionGranted(int requestCode, String permissionGranted) {
    }

    @Override
    public void onPermissionDenied(int requestCode, String permissionDenied) {
    }

    /**
     * Shown when the user cancels the location-settings resolution (request code 1003 in
     * onActivityResult). Proceed asks again for fine location through checkPermission with code
     * 100.
     */
    private void showRationaleDialog() {
        AlertDialog.Builder dialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(this);
        }

        dialogBuilder.setCancelable(true);
        dialogBuilder
                .setMessage("These permissions are necessary for only providing accurate location to you.Do you want to proceed?");
        dialogBuilder.setTitle("Confirmation !");
        dialogBuilder.setPositiveButton("Proceed",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                            // Code 100 is not one that onRequestPermissionsResult handles; its
                            // switch reaches the default branch and returns.
                            checkPermission(100, android.Manifest.permission.ACCESS_FINE_LOCATION);
                        } catch (Exception e) {
                        }
                    }
                });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Receives fused location updates registered in onConnected. The latest coordinates are saved
     * as strings both in preferences and in the static AppConstants fields. If anything fails, for
     * example a null location, the stack trace is printed and the previous values stay.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(AppConstants.KEY_LATITUDE, "" + location.getLatitude());
            editor.putString(AppConstants.KEY_LONGITUDE, "" + location.getLongitude());
            // commit() writes to storage synchronously on the calling thread before returning,
            // unlike apply().
            editor.commit();
            AppConstants.currentLatitude = String.valueOf(location.getLatitude());
            AppConstants.currentLongitude = String.valueOf(location.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules JobSchedulerService with job ID 1 to run every 900000 ms (15 minutes) whenever any
     * network is available.
     */
    private void scheduleLocationJob() {
        try {
            jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            // ID 1 matches the ID that startLocationService and the service switch pass to
            // AppUtils.isJobScheduled.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(getPackageName(), JobSchedulerService.class.getName()));
            builder.setPeriodic(900000);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            jobScheduler.schedule(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The preference defaults to true, so a fresh install schedules the job. An existing job is
     * cancelled first so that exactly one is scheduled. The GoogleApiClient is built whatever the
     * preference says.
     */
    private void startLocationService() {
        if (PreferencesHelper.getBoolean(this, "key_location_service", true)) {
            if (AppUtils.isJobScheduled(this, 1)) {
                cancelLocationJob();
            }
            scheduleLocationJob();
        }
        // Each call builds and connects a new client and overwrites the googleApiClient field.
        buildGoogleApiClient();
    }

    /**
     * cancelAll() cancels every job this app has scheduled, not only ID 1.
     */
    private void cancelLocationJob() {
        try {
            jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * checkLocationSettings passes googleApiClient to the Settings API, so it runs only after the
     * connection is up.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Updates go to onLocationChanged because this activity is passed as the listener;
        // onDestroy removes updates with the same listener.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        checkLocationSettings();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The request code is carried through to requestPermissions, so onRequestPermissionsResult
     * knows which action to resume: 1 starts the location service, 2 opens CLocationActivity, 3
     * opens CityGuideActivity.
     */
    public void showConsentDialog(final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            consentDialog = new Dialog(this, R.style.AppTheme_NoActionBar);
        } else {
            consentDialog = new Dialog(this, R.style.AppTheme_NoActionBar);
        }
        consentDialog.setContentView(R.layout.dialog_consent);
        Button accessBtn = consentDialog.findViewById(R.id.accessBtn);
        accessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consentDialog.dismiss();
                ActivityCompat.requestPermissions(MainActivity.this, locationPermissions, requestCode);
            }
        });
        consentDialog.show();
    }

    public void openPlayStore(String appPackageName) {
        try {
            String goMarket = "market://details?id=" + appPackageName;
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse(goMarket));
            startActivity(rateIntent);
        } catch (Exception e) {
            String goMarket = "https://play.google.com/store/apps/details?id=" + appPackageName;
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse(goMarket));
            startActivity(rateIntent);
        }
    }

    // Checks the device location settings against the location request and asks the user to resolve them if needed
    public void checkLocationSettings() {
        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            // setAlwaysShow(true) makes the settings dialog appear without a "never" option.
            builder.setAlwaysShow(true);
            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    String str = "";
                    // Only RESOLUTION_REQUIRED leads to a user-facing step; it opens the system
                    // dialog with request code 1003, whose result comes back in onActivityResult.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SIGN_IN_REQUIRED:
                            str = "SIGN_IN_REQUIRED:" + status.getStatus();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult(MainActivity.this, 1003);
                            } catch (IntentSender.SendIntentException e) {

                            }
                            break;
                        case LocationSettingsStatusCodes.ERROR:
                            str = "ERROR:" + status.getStatus();
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            str = "SETTINGS_CHANGE_UNAVAILABLE:" + status.getStatus();
                            // falls through
                        case LocationSettingsStatusCodes.CANCELED:
                            str = "CANCELED:" + status.getStatus();
                            break;
                        case LocationSettingsStatusCodes.API_NOT_CONNECTED:
                            str = "API_NOT_CONNECTED:" + status.getStatus();
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        initBannerAd(R.id.rootViewGroup);
        // Preferences must be loaded before checkPermissions, which may start location updates
        // that write to them.
        prefs = getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE);
        menuLayout = findViewById(R.id.menu_layout);
        arcLayout = findViewById(R.id.arc_layout);
        centerItem = findViewById(R.id.center_item);
        serviceSwitch = findViewById(R.id.serviceSwitch);
        checkPermissions();
        boolean serviceOnOff = PreferencesHelper.getBoolean(this, "key_location_service", true);
        // The switch is set before its listener is attached, so restoring the saved state does not
        // reschedule the job or show a toast.
        serviceSwitch.setChecked(serviceOnOff);
        rootLayout = findViewById(R.id.root_layout);

        cLocationButton = findViewById(R.id.btn_cl);
        historyButton = findViewById(R.id.btn_hf);
        settingsButton = findViewById(R.id.btn_settings);
        cityGuideButton = findViewById(R.id.btn_pf);
        cLocationButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        cityGuideButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved first, so startLocationService reads the new value when it
                // runs later.
                PreferencesHelper.setBoolean(MainActivity.this, "key_location_service",
                        isChecked);
                if (isChecked) {
                    // Turning the switch on reschedules job 1 at once, even while the permission
                    // request is still pending.
                    checkPermission(100, android.Manifest.permission.ACCESS_FINE_LOCATION);
                    showToast("Location History Service Activated");
                    if (AppUtils.isJobScheduled(MainActivity.this, 1)) {
                        cancelLocationJob();
                    }
                    scheduleLocationJob();
                } else {
                    // Turning it off cancels scheduled jobs and also stops the service in case it
                    // is running.
                    if (AppUtils.isJobScheduled(MainActivity.this, 1)) {
                        cancelLocationJob();
                    }
                    try {
                        stopService(new Intent(MainActivity.this, JobSchedulerService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showToast("Location History Service De-Activated");
                }
            }
        });
        centerItem.setOnClickListener(this);
        findViewById(R.id.fab).setOnClickListener(this);

        // The 500 ms delay lets the first layout pass run before toggleMenu reads the fab's bounds
        // and the root size. Because the fab starts unselected, this first call opens the menu.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleMenu(findViewById(R.id.fab));
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        try {
            // Updates are removed and the client disconnected only when connected; both calls need
            // an active connection.
            if (googleApiClient != null) {
                if (googleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                    googleApiClient.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home/up action closes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intent openActivity;
        // Codes 1, 2 and 3 come from showConsentDialog and resume the action that asked for access
        // once both permissions are granted. Any other code returns without doing anything.
        switch (requestCode) {
            case 1:
                if (hasPermissions(this, locationPermissions)) {
                    startLocationService();
                    return;
                }
                break;
            case 2:
                if (hasPermissions(this, locationPermissions)) {
                    openActivity = new Intent(MainActivity.this, CLocationActivity.class);
                    startActivity(openActivity);
                    return;
                }
                break;
            case 3:
                if (hasPermissions(this, locationPermissions)) {
                    openActivity = new Intent(MainActivity.this, CityGuideActivity.class);
                    startActivity(openActivity);
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only when codes 1 to 3 still lack location permissions. showPermissionsDialog then sends
        // the user to the app settings page.
        showPermissionsDialog();
    }

    public void showPermissionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Permissions Required");
        // Not cancelable, so the user must pick either Go to Settings or Cancel.
        builder.setCancelable(false);
        builder.setMessage("Please grant required permissions in Application Settings under Permissions");
        builder.setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1003 from the location-settings resolution is handled: OK does nothing more,
        // and a cancel brings up the rationale dialog.
        switch (requestCode) {
            case 1003:
                switch (resultCode) {
                    case RESULT_OK:
                        break;
                    case RESULT_CANCELED:
                        showRationaleDialog();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Cross-promo dialog shown in place of the default back action. Exit finishes the activity,
     * Cancel just closes the dialog, and Rate opens this app's own store listing.
     */
    public void showPromoDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            promoDialog = new Dialog(MainActivity.this,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            promoDialog = new Dialog(MainActivity.this);
        }
        // requestWindowFeature must be called before setContentView, and the left icon can only be
        // set after show(), which is why the icon is set on the last line.
        promoDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        promoDialog.setContentView(R.layout.cross_promo);
        promoDialog.setTitle("Rate us before exit!");
        GridView gridView = promoDialog.findViewById(R.id.grid);
        GridAdapter gridAdapter = new GridAdapter(this, menuTitles, menuIcons);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is used directly as an index into menuPackages, matching the
                // order in which GridAdapter shows menuTitles.
                openPlayStore(menuPackages[i]);
            }
        });
        gridView.setAdapter(gridAdapter);
        Button exitBtn = promoDialog.findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promoDialog.dismiss();
                finish();
            }
        });
        Button cancelBtn = promoDialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promoDialog.dismiss();
            }
        });
        Button rateMe = promoDialog.findViewById(R.id.rateme);
        rateMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore(getPackageName());
                promoDialog.dismiss();
            }
        });
        promoDialog.show();
        promoDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
    }


    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; the promo dialog's Exit button calls finish().
        showPromoDialog();
    }

    @Override
    public void onClick(View view) {
        Intent openActivity;
        // The fab toggles the menu. Current location and city guide need location permissions and
        // otherwise show the consent dialog with codes 2 and 3. History and settings open without
        // any permission check.
        switch (view.getId()) {
            case R.id.fab:
                toggleMenu(view);
                break;
            case R.id.btn_cl:
                if (!hasPermissions(this, locationPermissions)) {
                    showConsentDialog(2);
                } else {
                    openActivity = new Intent(this, CLocationActivity.class);
                    startActivity(openActivity);
                }
                break;
            case R.id.btn_pf:
                if (!hasPermissions(this, locationPermissions)) {
                    showConsentDialog(3);
                } else {
                    openActivity = new Intent(this, CityGuideActivity.class);
                    startActivity(openActivity);
                }
                break;
            case R.id.btn_hf:
                openActivity = new Intent(this, LocationHistoryActivity.class);
                startActivity(openActivity);
                break;
            case R.id.btn_settings:
                openActivity = new Intent(this, SettingsActivity.class);
                startActivity(openActivity);
                break;
        }
    }
}
