/*
 * STAND-IN for the AppLovin SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A preload fills and reports on the main looper; a show reports
 * displayed, then hidden.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinIncentivizedInterstitial {
    private AppLovinAd loaded;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = new AppLovinAd() {};
            if (listener != null) listener.adReceived(loaded);
        });
    }

    public boolean isAdReadyToDisplay() { return loaded != null; }

    public void show(Context context, Object rewardListener, Object playbackListener, AppLovinAdDisplayListener listener) {
        AppLovinAd ad = loaded;
        if (ad == null) return;
        loaded = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.adDisplayed(ad);
            listener.adHidden(ad);
        });
    }
}
