/*
 * STAND-IN for Fyber FairBid, an ad service that cannot be had here: only the members the
 * Cordova plug-in calls. A request starts and becomes available on the main looper; a show
 * reports shown (with impression data), completion (rewarded), then hidden, and requests the
 * next ad, as FairBid does after each impression by default.
 */
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import java.util.HashSet;
import java.util.Set;

public class Rewarded {
    private static RewardedListener listener;
    private static final Set<String> available = new HashSet<>();

    public static void setRewardedListener(RewardedListener l) { listener = l; }

    public static void request(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRequestStart(placementId);
            available.add(placementId);
            if (listener != null) listener.onAvailable(placementId);
        });
    }

    public static boolean isAvailable(String placementId) { return available.contains(placementId); }

    public static void show(String placementId, Activity activity) {
        if (!available.remove(placementId)) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onShow(placementId, new ImpressionData(placementId, 0.012));
            listener.onCompletion(placementId, true);
            listener.onHide(placementId);
            request(placementId);
        });
    }
}
