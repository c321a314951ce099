/*
 * JobService that runs the periodic job scheduled by BootReceiver. A job start restarts tracking
 * on one LocationTracker shared by the whole process. A job stop removes location updates and then
 * closes tracking.
 */
package com.briritec.livelocationtracker.services;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

@SuppressLint("NewApi")
public class JobSchedulerService extends JobService {

    /**
     * Created lazily on the first getLocationService call, using the context passed then. Contexts
     * passed in later calls are ignored.
     */
    private static LocationTracker locationService;

    public static LocationTracker getLocationService(Context context) {
        if (locationService == null)
            locationService = new LocationTracker(context);
        return locationService;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        getLocationService(this).restartTracking();
        // Returning true tells JobScheduler that work goes on after this method returns, so the
        // job stays active while updates arrive.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        getLocationService(this).stopLocationUpdates();
        getLocationService(this).stopTracking();
        // Returning true asks JobScheduler to reschedule the job under its retry policy.
        return true;
    }
}
