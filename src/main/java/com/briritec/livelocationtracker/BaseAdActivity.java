package com.briritec.livelocationtracker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.briritec.livelocationtracker.util.AppUtils;

/**
 * Base of every screen: banner and interstitial ads, a loading dialog, runtime permissions with
 * the onPermissionGranted / onPermissionDenied hooks, toasts and the Up arrow.
 */
public class BaseAdActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    /**
     * Adds a banner at the end of the view group with the given id.
     */
    public void initBannerAd(int viewGroupId) {
        ViewGroup group = findViewById(viewGroupId);
        if (!BaseApplication.canShowAds())
            return;
        AdView adView = new AdView(this);
        group.addView(adView);
        adView.loadAd(AppUtils.createAdRequest());
    }

    /**
     * Starts loading an interstitial. With reloadOnClose, a new one is loaded each time one closes.
     */
    public void loadInterstitialAd(final boolean reloadOnClose) {
        if (!BaseApplication.canShowAds())
            return;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onInterstitialAdClosed(interstitialAd);
                if (reloadOnClose)
                    loadInterstitialAd(true);
            }
        });
        interstitialAd.loadAd(AppUtils.createAdRequest());
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void showInterstitial() {
        if (isInterstitialLoaded())
            interstitialAd.show();
    }

    /**
     * Shows the message for a second, then the interstitial, when one is loaded.
     */
    public void showInterstitialWithMessage(String message) {
        if (!isInterstitialLoaded())
            return;
        showLoading(message, 1000L, new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        });
    }

    /**
     * Hook: an interstitial was closed. By default the screen goes on with onInterstitialFinished.
     */
    public void onInterstitialAdClosed(InterstitialAd ad) {
        onInterstitialFinished();
    }

    /**
     * Hook: the interstitial is done with.
     */
    public void onInterstitialFinished() {
    }

    public void showLoadingForDelay(long delay) {
        showLoading("Loading...", delay, null);
    }

    private void showLoading(String message, long delay, final Runnable then) {
        final ProgressDialog dialog = ProgressDialog.show(this, null, message, true, false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed())
                    return;
                dialog.dismiss();
                if (then != null)
                    then.run();
            }
        }, delay);
    }

    /**
     * Calls onPermissionGranted at once when the permission is held, else asks for it; the answer
     * reaches onPermissionGranted or onPermissionDenied with the same request code.
     */
    public void checkPermission(int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
            onPermissionGranted(requestCode, permission);
        else
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int k = 0; k < permissions.length; k++) {
            if (grantResults[k] == PackageManager.PERMISSION_GRANTED)
                onPermissionGranted(requestCode, permissions[k]);
            else
                onPermissionDenied(requestCode, permissions[k]);
        }
    }

    public void onPermissionGranted(int requestCode, String permission) {
    }

    public void onPermissionDenied(int requestCode, String permission) {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
