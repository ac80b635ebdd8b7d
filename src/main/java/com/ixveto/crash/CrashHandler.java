package com.ixveto.crash;

import android.content.Context;
import android.util.Log;

/** Logs an uncaught exception with the screen it happened on, then lets the previous handler end the app. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final String screen;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.screen = context.getClass().getSimpleName();
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e("CrashHandler", "Uncaught exception on " + screen, error);
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
