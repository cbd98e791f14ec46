/*
 * STAND-IN for the ironSource SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor and the game banners call. After init a rewarded video is available; loads and
 * shows report on the main looper (opened, started, ended, rewarded, closed); a banner loads
 * and reports it.
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface LevelPlayBannerListener {
    void onAdLoaded(AdInfo adInfo);
    void onAdLoadFailed(IronSourceError error);
    void onAdClicked(AdInfo adInfo);
    void onAdScreenPresented(AdInfo adInfo);
    void onAdScreenDismissed(AdInfo adInfo);
    void onAdLeftApplication(AdInfo adInfo);
}
