/*
 * Reacts to any broadcast it is registered for by reading the tracking flag from the app's shared
 * preferences, which counts as on when it is unset. When the flag is on, it cancels the app's jobs
 * if job 1 is already pending and then schedules job 1 again. Job 1 runs JobSchedulerService. The
 * id 1 must match in scheduleJob and in the isJobScheduled check.
 */
package com.briritec.livelocationtracker.services;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.briritec.livelocationtracker.util.AppUtils;
import com.briritec.livelocationtracker.util.PreferencesHelper;

/**
 * Reschedules the periodic location job when location tracking is enabled
 */
public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = BootReceiver.class.getName();

    @SuppressLint("NewApi")
    private void scheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1 is the id that onReceive looks for with AppUtils.isJobScheduled, so the two
        // values must stay in step.
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context.getPackageName(), JobSchedulerService.class.getName()));
        // 15 * 60 * 1000 = 900000 ms, which is a period of 15 minutes.
        builder.setPeriodic(15 * 60 * 1000);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        scheduler.schedule(builder.build());
    }

    @SuppressLint("NewApi")
    private void cancelJobs(Context context) {
        try {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // cancelAll removes every job this app has scheduled, not only job 1.
            scheduler.cancelAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing key counts as enabled because the default passed here is true.
        if (PreferencesHelper.getBoolean(context, "key_location_service", true)) {
            if (AppUtils.isJobScheduled(context, 1))
                cancelJobs(context);
            scheduleJob(context);
        }
    }
}
