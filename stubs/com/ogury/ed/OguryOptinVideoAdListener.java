/*
 * STAND-IN for the Ogury SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Loads succeed on the main looper; a show reports displayed, the reward
 * (opt-in video), then closed; banners and thumbnails load and report shown.
 */
package com.ogury.ed;

import com.ogury.core.OguryError;

public interface OguryOptinVideoAdListener {
    void onAdLoaded();
    void onAdDisplayed();
    void onAdClosed();
    void onAdError(OguryError error);
    void onAdRewarded(OguryReward reward);
    void onAdClicked();
}
