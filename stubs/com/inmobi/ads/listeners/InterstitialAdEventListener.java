/*
 * STAND-IN for the InMobi SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A load succeeds on the main looper; a show reports displayed, the
 * rewards, then dismissed.
 */
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import java.util.Map;

public abstract class InterstitialAdEventListener {
    public void onAdLoadSucceeded(InMobiInterstitial ad) {}
    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {}
    public void onAdDisplayed(InMobiInterstitial ad) {}
    public void onAdDisplayFailed(InMobiInterstitial ad) {}
    public void onAdDismissed(InMobiInterstitial ad) {}
    public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {}
}
