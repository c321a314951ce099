/*
 * Shows a privacy-consent screen or, once consent is stored, a short loading screen, and both
 * paths end by opening MainActivity and finishing. When the "privacycheck" flag is false, the
 * privacy layout is shown, and START writes the flag before leaving. When the flag is true,
 * onCreate starts loading an interstitial and runs LoadingDelayTask. After its five-second sleep,
 * onPostExecute either shows the interstitial, whose onInterstitialFinished callback opens
 * MainActivity, or opens MainActivity directly when ads are off or the ad has not loaded.
 */
package com.briritec.livelocationtracker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrivacyActivity extends BaseAdActivity {
    Button startButton;
    TextView privacyText;

    LinearLayout privacyLayout, loadingLayout;
    LoadingDelayTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        privacyText = findViewById(R.id.myprivacytext);
        // This is the package-named preferences file in private mode. The START handler writes
        // "privacycheck" to the same file, so the name and key must stay identical in both places.
        SharedPreferences sharedPreferences = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);

        loadingLayout = findViewById(R.id.ll_loading);

        startButton = findViewById(R.id.getstart);
        privacyLayout = findViewById(R.id.privacyLayout);

        privacyLayout.setVisibility(View.GONE);

        privacyText.setClickable(true);
        // LinkMovementMethod is what lets a tap on the anchor built below open its href; without
        // it the link text renders but does nothing.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        // The href is the privacy_policy string resource, and Html.fromHtml turns the anchor into
        // a clickable span.
        String str = "By clicking \"START\" I agree to the <a href='" + getResources().getString(R.string.privacy_policy) + "'> Privacy Policy.</a>";
        privacyText.setText(Html.fromHtml(str));

        // A stored true means consent was given earlier, so the consent screen is skipped and only
        // the loading view shows.
        if (sharedPreferences.getBoolean("privacycheck", false)) {
            loadingLayout.setVisibility(View.VISIBLE);

            loadInterstitialAd(true);

            task=new LoadingDelayTask();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The thread-pool executor keeps the delay from waiting behind other AsyncTasks,
                // which run one at a time on the default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                task.execute();
            }

        } else {
            privacyLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e = PrivacyActivity.this.
                        getSharedPreferences(PrivacyActivity.this.getPackageName(), MODE_PRIVATE).edit();
                e.putBoolean("privacycheck", true);
                // commit writes synchronously, so the flag is on disk before this activity
                // finishes and the next launch skips the consent screen.
                e.commit();
                startActivity(new Intent(PrivacyActivity.this, MainActivity.class));
                PrivacyActivity.this.finish();
            }
        });
    }

    @Override
    public void onInterstitialFinished() {
        // This is the exit path after an interstitial shown by LoadingDelayTask has finished.
        finish();
        startActivity(new Intent(PrivacyActivity.this, MainActivity.class));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A screen left during the wait, by back or a rotation, opens no MainActivity of its own.
        if (task != null)
            task.cancel(true);
        super.onDestroy();
    }

    class LoadingDelayTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The 5000 ms sleep gives the interstitial started in onCreate time to load before
                // isInterstitialLoaded is checked.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // cancel(true) from onDestroy interrupts the sleep and lands here; a cancelled
                // AsyncTask skips onPostExecute.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(BaseApplication.canShowAds()) {
                // onPostExecute already runs on the main thread, so runOnUiThread runs this block
                // at once.
                runOnUiThread(() -> {

                    if (isInterstitialLoaded()) {
                        showInterstitial();
                    } else {
                        finish();
                        startActivity(new Intent(PrivacyActivity.this, MainActivity.class));
                    }
                });
            } else{
                finish();
                startActivity(new Intent(PrivacyActivity.this, MainActivity.class));
            }
        }
    }
}
