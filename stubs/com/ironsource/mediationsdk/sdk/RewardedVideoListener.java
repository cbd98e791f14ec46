/*
 * STAND-IN for the ironSource SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor and the game banners call. After init a rewarded video is available; loads and
 * shows report on the main looper (opened, started, ended, rewarded, closed); a banner loads
 * and reports it.
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface RewardedVideoListener {
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdShowFailed(IronSourceError error);
    void onRewardedVideoAdClosed();
    void onRewardedVideoAvailabilityChanged(boolean available);
    void onRewardedVideoAdStarted();
    void onRewardedVideoAdEnded();
    void onRewardedVideoAdRewarded(Placement placement);
    void onRewardedVideoAdClicked(Placement placement);
}
