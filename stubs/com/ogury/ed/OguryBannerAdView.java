/*
 * STAND-IN for the Ogury SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Loads succeed on the main looper; a show reports displayed, the reward
 * (opt-in video), then closed; banners and thumbnails load and report shown.
 */
package com.ogury.ed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** The banner's view: a plain solid strip. */
public class OguryBannerAdView extends View {
    private OguryBannerCallback callback;
    private boolean destroyed;

    public OguryBannerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xEF, 0x6C, 0x00));
    }

    public void setCallback(OguryBannerCallback callback) { this.callback = callback; }

    public void setAdUnit(String adUnit) {}

    public void setAdSize(OguryBannerAdSize size) {}

    public void loadAd() {
        OguryOptinVideoAd.post(() -> {
            if (destroyed || callback == null) return;
            callback.onAdLoaded();
            callback.onAdDisplayed();
        });
    }

    public void destroy() { destroyed = true; }
}
