/*
 * STAND-IN for the Chartboost SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Caching reports to the one delegate on the main looper; a show reports
 * display, completion (rewarded), dismiss, then close.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
    public boolean shouldRequestInterstitial(String location) { return true; }
    public boolean shouldDisplayInterstitial(String location) { return true; }
    public void didDisplayInterstitial(String location) {}
    public void didCacheInterstitial(String location) {}
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}
    public void didDismissInterstitial(String location) {}
    public void didCloseInterstitial(String location) {}
    public void didClickInterstitial(String location) {}
    public boolean shouldDisplayRewardedVideo(String location) { return true; }
    public void didDisplayRewardedVideo(String location) {}
    public void didCacheRewardedVideo(String location) {}
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {}
    public void didDismissRewardedVideo(String location) {}
    public void didCloseRewardedVideo(String location) {}
    public void didClickRewardedVideo(String location) {}
    public void didCompleteRewardedVideo(String location, int reward) {}
    public void willDisplayVideo(String location) {}
}
