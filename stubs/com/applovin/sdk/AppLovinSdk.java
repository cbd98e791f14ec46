/*
 * STAND-IN for the AppLovin SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A preload fills and reports on the main looper; a show reports
 * displayed, then hidden.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static String VERSION = "stand-in";
    private static AppLovinSdk instance;

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }
}
