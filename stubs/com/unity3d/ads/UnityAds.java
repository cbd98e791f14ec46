/*
 * STAND-IN for Unity Ads (3.x API), an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. After initialising every placement is ready (reported once, on the main
 * looper); a show reports start, then finish COMPLETED, then ready again.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static IUnityAdsListener listener;
    private static final Set<String> reported = new HashSet<>();

    public static String getVersion() { return "stand-in"; }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener l) {
        listener = l;
    }

    public static void setDebugMode(boolean debug) {}

    public static boolean isReady(String placementId) {
        if (listener == null) return false;
        if (reported.add(placementId)) post(() -> listener.onUnityAdsReady(placementId));
        return true;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) return;
        post(() -> {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            listener.onUnityAdsReady(placementId);
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
