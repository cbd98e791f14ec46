package com.zalrilor.onehundredpicsquiz;

import android.util.Log;

/**
 * The game's crash and breadcrumb log, written through android.util.Log.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
