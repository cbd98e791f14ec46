/*
 * STAND-IN for the HyprMX SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Initialising completes, a load reports available on the main looper,
 * a show reports started, the reward, then closed.
 */
package com.hyprmx.android.sdk.placement;

import com.hyprmx.android.sdk.core.HyprMXErrors;

public interface RewardedPlacementListener {
    void onAdStarted(Placement placement);
    void onAdClosed(Placement placement, boolean finished);
    void onAdDisplayError(Placement placement, HyprMXErrors error);
    void onAdAvailable(Placement placement);
    void onAdNotAvailable(Placement placement);
    void onAdRewarded(Placement placement, String rewardName, int amount);
}
