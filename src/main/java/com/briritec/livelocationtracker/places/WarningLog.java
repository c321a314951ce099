/*
 * Writes the tag and message to Android's log at warning level.
 */
package com.briritec.livelocationtracker.places;

import android.util.Log;

public class WarningLog {
    public static void warn(String tag, String message){
        Log.w(tag, message);
    }
}
