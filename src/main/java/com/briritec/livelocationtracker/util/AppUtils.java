/*
 * Static helpers with no shared state. They build an ad request, format timestamps for display,
 * and reverse-geocode a position into address text through Geocoder in the default locale. They
 * also open or offer the app's system settings page and check whether a job id is pending. The
 * formatters create a new SimpleDateFormat on each call, so callers on different threads never
 * share one.
 */
package com.briritec.livelocationtracker.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;

import com.google.android.gms.ads.AdRequest;
import com.briritec.livelocationtracker.R;
import com.briritec.livelocationtracker.model.HistoryItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    //gets a new request to fetch ad
    public static AdRequest createAdRequest() {

        AdRequest.Builder builder = new AdRequest.Builder();

        // Each id is registered as a test device, so requests from those devices are served test
        // ads.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.addTestDevice("DD2764E50A59372DC0F28D911EB3DBB3");
        builder.addTestDevice("FA42E78ABD1BA5E31C9587669D3A53BD");
        builder.addTestDevice("658B2BCC8AA6695D69B0B0FA5B6274B5");
        builder.addTestDevice("4F909B2C4302C1BA0C7C1113CC4A10B1");
        builder.addTestDevice("B706CDE733D902E2655304214288BA9D");
        builder.addTestDevice("0A429D580D6B7F4C65340F5F0AEF321E");
        builder.addTestDevice("3D3A498608AF02162AA0A8A94CC01445");
        builder.addTestDevice("066D0F074FB2DE2F19923D3D718355C3");
        builder.addTestDevice("2089251C112E93C8A9A851BEF88EB125");
        builder.addTestDevice("ECFAF6723112CFF7B9CA18DD55139067");
        builder.addTestDevice("F2C13A6BAA9C8A3825FD8EEAE5CB435A");
        builder.addTestDevice("89020E012939282DD4A53536BE298E0A");
        builder.addTestDevice("BE97CC65826F2AA5154EBE01CE8900EE");
        builder.addTestDevice("29C089A84E4C0B3A0B51BDC57A4EB727");
        return builder.build();

    }

    public static String formatDate(long date) {
        Date fDate = new Date(date);
        // Two-digit day, month and year joined by hyphens, in the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yy");
        return format.format(fDate);
    }

    public static String formatTime(long date) {
        Date fDate = new Date(date);
        // 12-hour clock with an AM/PM marker, so 14:05 formats as 02:05 followed by the PM marker.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        return format.format(fDate);
    }

    public static String getRelativeTime(long time) {
        // Minute resolution means spans are never reported in seconds. The result is relative to
        // the current clock, so the same input gives different text over time.
        CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(time,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
        return relativeTime.toString();
    }

    /**
     * Returns null for a null location or when the geocoder finds no match. Geocoder I/O errors
     * are passed to the caller as IOException. Only one match is requested, and only its first
     * address line is returned.
     */
    public static String getAddress(Context context, Location lastLocation) throws IOException {
        if (lastLocation == null)
            return null;

        Geocoder coder = new Geocoder(context, Locale.getDefault());

        List<Address> result;

        // The final argument asks for at most one result.
        result = coder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
        if (result == null || result.isEmpty())
            return null;

        return result.get(0).getAddressLine(0);
    }

    /**
     * Returns null for a null item or when the geocoder finds no match. Otherwise it joins the
     * first three address lines of the single best match with ", ", or as many as it has.
     */
    public static String getFullAddress(Context context, HistoryItem item) throws IOException {
        if (item == null)
            return null;

        Geocoder coder = new Geocoder(context, Locale.getDefault());

        List<Address> result;

        result = coder.getFromLocation(item.getLatitude(), item.getLongitude(), 1);
        if (result == null || result.isEmpty())
            return null;

        String fullAddress = result.get(0).getAddressLine(0);
        for (int k = 1; k <= Math.min(2, result.get(0).getMaxAddressLineIndex()); k++)
            fullAddress += ", " + result.get(0).getAddressLine(k);
        return fullAddress;
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme URI points the details screen at this app.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // The context must be able to start an activity.
        context.startActivity(intent);
    }

    public static void showSettingsDialog(Context context, String title, String subTitle, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = null;
        // The Material alert theme exists from API 21. Older devices get the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        else builder = new AlertDialog.Builder(context);
        // Cancelable, so back or an outside tap dismisses the dialog without calling the listener.
        builder.setCancelable(true);

        builder.setMessage(subTitle);
        builder.setTitle(title);
        // This is the only button. Whatever the listener does decides what choosing it leads to.
        builder.setPositiveButton(R.string.go_to_app_settings, listener);
        builder.show();
    }

    @SuppressLint("NewApi")
    public static boolean isJobScheduled(Context context, int jobId) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        boolean hasBeenScheduled = false;

        // getAllPendingJobs lists only this app's pending jobs. The scan stops at the first id
        // match and returns false when no job has that id.
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {

            if (jobInfo.getId() == jobId) {

                hasBeenScheduled = true;
                break;

            }

        }

        return hasBeenScheduled;
    }

}
