/*
 * STAND-IN for the InMobi SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A load succeeds on the main looper; a show reports displayed, the
 * rewards, then dismissed.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import java.util.HashMap;

public class InMobiInterstitial {
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        post(() -> {
            ready = true;
            listener.onAdLoadSucceeded(this);
        });
    }

    public boolean isReady() { return ready; }

    public void show() {
        if (!ready) return;
        ready = false;
        post(() -> {
            listener.onAdDisplayed(this);
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
