/*
 * STAND-IN for the Ogury SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Loads succeed on the main looper; a show reports displayed, the reward
 * (opt-in video), then closed; banners and thumbnails load and report shown.
 */
package com.ogury.ed;

import android.content.Context;

public class OguryInterstitialAd {
    private OguryInterstitialAdListener listener;
    private boolean loaded;

    public OguryInterstitialAd(Context context, String adUnitId) {}

    public void setListener(OguryInterstitialAdListener listener) { this.listener = listener; }

    public void load() {
        OguryOptinVideoAd.post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() { return loaded; }

    public void show() {
        if (!loaded) return;
        loaded = false;
        OguryOptinVideoAd.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed();
            listener.onAdClosed();
        });
    }
}
