/*
 * STAND-IN for the MoPub SDK, an ad service that cannot be had here: only the members the
 * Cordova plug-in calls. Initialising finishes at once; a banner view loads on the main looper
 * and reports it to its listener.
 */
package com.mopub.common;

import android.content.Context;

public class MoPub {
    private static boolean initialized;

    public static boolean isSdkInitialized() { return initialized; }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) listener.onInitializationFinished();
    }
}
