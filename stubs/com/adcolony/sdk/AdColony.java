/*
 * STAND-IN for the AdColony SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A request fills and reports on the main looper; a show reports opened,
 * the reward, then closed.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    static AdColonyRewardListener rewardListener;
    static boolean configured;

    public static String getSDKVersion() { return "stand-in"; }

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        configured = true;
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (!configured) return false;
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener)));
        return true;
    }
}
