/*
 * STAND-IN for the HyprMX SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Initialising completes, a load reports available on the main looper,
 * a show reports started, the reward, then closed.
 */
package com.hyprmx.android.sdk.placement;

import android.os.Handler;
import android.os.Looper;

public class Placement {
    private final String name;
    private RewardedPlacementListener listener;
    private boolean available;

    public Placement(String name) { this.name = name; }

    public Placement setPlacementListener(RewardedPlacementListener listener) {
        this.listener = listener;
        return this;
    }

    public void loadAd() {
        post(() -> {
            available = true;
            if (listener != null) listener.onAdAvailable(this);
        });
    }

    public boolean isAdAvailable() { return available; }

    public void showAd() {
        if (!available) return;
        available = false;
        post(() -> {
            if (listener == null) return;
            listener.onAdStarted(this);
            listener.onAdRewarded(this, "reward", 1);
            listener.onAdClosed(this, true);
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
