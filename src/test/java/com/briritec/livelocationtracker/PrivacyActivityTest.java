/*
 * Checks the launcher entry, PrivacyActivity, on a first run and on a later run, told apart by the
 * boolean "privacycheck" in the shared preferences named after the package. On a first run the
 * privacy layout shows, and the start button stores the flag and opens MainActivity. On a later
 * run a loading view shows, and MainActivity opens only after a delay, which the second test waits
 * out in real time.
 */
package com.briritec.livelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The launcher, first run and later runs. The first test is also the README's start.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Asserts that the package's launch intent targets PrivacyActivity, so both tests start the
     * app as a launcher would.
     */
    private Intent launcherIntent() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PrivacyActivity.class.getName(), launch.getComponent().getClassName());
        return launch;
    }

    @Test
    public void firstRunStartStoresConsentAndOpensMainWithMenuOpen() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, launcherIntent()).setup().get();
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.privacyLayout).getVisibility());
        assertEquals(View.GONE, privacy.findViewById(R.id.ll_loading).getVisibility());

        privacy.findViewById(R.id.getstart).performClick();

        // The flag is written to the package's own preference file, the same file the later-run
        // test fills in before launch.
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getBoolean("privacycheck", false));
        assertTrue(privacy.isFinishing());
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is passed to a real MainActivity; after two seconds of looper time
        // the arc menu is open and the FAB selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_layout).getVisibility());
        assertTrue(main.findViewById(R.id.fab).isSelected());
        // Prints a one-line trace of the flow to standard output; no assertion depends on it.
        System.out.println("Started " + privacy.getLocalClassName() + " -> START -> " + main.getLocalClassName()
                + ", arc menu open: " + main.findViewById(R.id.fab).isSelected());
    }

    @Test
    public void laterRunShowsLoadingThenOpensMain() throws InterruptedException {
        // commit() writes synchronously, so the flag is in place before the activity reads it.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("privacycheck", true).commit();

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, launcherIntent()).setup().get();
        assertEquals(View.GONE, privacy.findViewById(R.id.privacyLayout).getVisibility());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.ll_loading).getVisibility());
        assertNull(shadowOf(privacy).getNextStartedActivity());

        Intent next = null;
        // Waits in real time as well as looper time: each round sleeps 100 ms, runs posted
        // main-looper work and checks for a started intent, for at most 150 rounds (15 s). If
        // nothing starts, next stays null and the assertion below throws NullPointerException.
        for (long waited = 0; next == null && waited < 15000; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(privacy).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }
}
