/*
 * STAND-IN for the ironSource SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor and the game banners call. After init a rewarded video is available; loads and
 * shows report on the main looper (opened, started, ended, rewarded, closed); a banner loads
 * and reports it.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String name, rewardName;
    private final int rewardAmount;

    public Placement(String name, String rewardName, int rewardAmount) {
        this.name = name;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() { return rewardName; }

    public int getRewardAmount() { return rewardAmount; }
}
