/*
 * STAND-IN for the AdColony SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A request for a configured zone fills and reports on the main looper
 * (any other zone is not filled); a show reports opened, the reward, then closed.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    static AdColonyRewardListener rewardListener;
    static final Set<String> zones = new HashSet<>();

    public static String getSDKVersion() { return "stand-in"; }

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (zones.isEmpty()) return false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (zones.contains(zoneId)) listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            else listener.onRequestNotFilled(new AdColonyZone(zoneId));
        });
        return true;
    }
}
