/*
 * Each method reads or writes the same private preferences file, "app_preferences". The readers
 * return the caller's default when the key is absent. The writers use apply, which updates the
 * in-memory values at once and writes to disk in the background, so a read right after a write
 * already sees the new value. setInt and storeInt perform the same write, and getInt and readInt
 * perform the same read.
 */
package com.briritec.livelocationtracker.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {


    public static int getInt(Context context, String pref, int def) {
        SharedPreferences preferences = context.getSharedPreferences(
                "app_preferences", Context.MODE_PRIVATE);
        // If the key exists but holds a non-int value, SharedPreferences.getInt throws
        // ClassCastException. The contains check does not prevent that.
        if (preferences.contains(pref))
            return preferences.getInt(pref, def);
        else
            return def;
    }

    /**
     * def is a boxed Boolean and is unboxed when it is returned for a missing key.
     */
    public static boolean getBoolean(Context context, String pref, Boolean def) {
        SharedPreferences preferences = context.getSharedPreferences(
                "app_preferences", Context.MODE_PRIVATE);
        if (preferences.contains(pref))
            return preferences.getBoolean(pref, def);
        else
            return def;
    }

    public static void setBoolean(Context context, String pref, boolean p) {
        SharedPreferences preferences = context.getSharedPreferences(
                "app_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        editor.putBoolean(pref, p);
        // apply gives no result, so a failed disk write is not reported to the caller.
        editor.apply();
    }

    public static void setInt(Context context, String pref, int p) {
        SharedPreferences preferences = context.getSharedPreferences(
                "app_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        editor.putInt(pref, p);
        editor.apply();
    }

    public static void storeInt(Context context, String pref, int p) {
        SharedPreferences preferences = context.getSharedPreferences(
                "app_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        editor.putInt(pref, p);
        editor.apply();
    }

    public static int readInt(Context context, String pref, int default_) {
        SharedPreferences preferences = context.getSharedPreferences(
                "app_preferences", Context.MODE_PRIVATE);
        if (preferences.contains(pref))
            return preferences.getInt(pref, default_);
        else
            return default_;

    }
}
