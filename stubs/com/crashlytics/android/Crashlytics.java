/*
 * Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics), which no registry here serves.
 * There is no crash-report service here: a logged exception goes to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
