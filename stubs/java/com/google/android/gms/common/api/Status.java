// Stand-in for Google Play services (com.google.android.gms.common.api): a status code and, where the
// user can fix the cause, the screen that does it.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Status getStatus() {
        return this;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null)
            throw new IntentSender.SendIntentException("no resolution for " + this);
        activity.startActivityForResult(resolution, requestCode);
    }

    @Override
    public String toString() {
        return CommonStatusCodes.getStatusCodeString(statusCode);
    }
}
