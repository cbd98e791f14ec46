/*
 * STAND-IN for the AdColony SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A request fills and reports on the main looper; a show reports opened,
 * the reward, then closed.
 */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
