/*
 * STAND-IN for the ironSource SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor and the game banners call. After init a rewarded video is available; loads and
 * shows report on the main looper (opened, started, ended, rewarded, closed); a banner loads
 * and reports it.
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener {
    void onInterstitialAdReady();
    void onInterstitialAdLoadFailed(IronSourceError error);
    void onInterstitialAdOpened();
    void onInterstitialAdClosed();
    void onInterstitialAdShowSucceeded();
    void onInterstitialAdShowFailed(IronSourceError error);
    void onInterstitialAdClicked();
}
