/*
 * STAND-IN for the Ogury SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Loads succeed on the main looper; a show reports displayed, the reward
 * (opt-in video), then closed; banners and thumbnails load and report shown.
 */
package com.ogury.ed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OguryOptinVideoAd {
    private OguryOptinVideoAdListener listener;
    private boolean loaded;

    public OguryOptinVideoAd(Context context, String adUnitId) {}

    public void setListener(OguryOptinVideoAdListener listener) { this.listener = listener; }

    public void load() {
        post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() { return loaded; }

    public void show() {
        if (!loaded) return;
        loaded = false;
        post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed();
            listener.onAdRewarded(new OguryReward());
            listener.onAdClosed();
        });
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
