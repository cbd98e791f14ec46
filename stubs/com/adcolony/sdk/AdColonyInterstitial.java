/*
 * STAND-IN for the AdColony SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A request fills and reports on the main looper; a show reports opened,
 * the reward, then closed.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() { return zoneId; }

    public boolean show() {
        if (shown) return false;
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            listener.onOpened(this);
            if (AdColony.rewardListener != null) AdColony.rewardListener.onReward(new AdColonyReward());
            listener.onClosed(this);
        });
        return true;
    }
}
