/*
 * STAND-IN for Amazon Publisher Services (DTB), an ad service that cannot be had here: only the
 * members the Cordova plug-in and BannersHelper call. A banner bid for a registered app and a
 * slot succeeds on the main looper with MoPub keywords; without them it fails.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    static String appKey;
    static MRAIDPolicy mraidPolicy;
    static boolean testing;
    static boolean logging;

    public static AdRegistration getInstance(String key, Context context) {
        appKey = key;
        return new AdRegistration();
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) { mraidPolicy = policy; }

    public static void enableTesting(boolean enable) { testing = enable; }

    public static void enableLogging(boolean enable, DTBLogLevel level) { logging = enable; }
}
