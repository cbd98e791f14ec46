/*
 * STAND-IN for the AppLovin SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A preload fills and reports on the main looper; a show reports
 * displayed, then hidden.
 */
package com.applovin.adview;

import android.content.Context;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

/** The static interstitial: this stand-in preloads none, so it is never ready. */
public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            @Override public void setAdLoadListener(AppLovinAdLoadListener listener) {}
            @Override public void setAdDisplayListener(AppLovinAdDisplayListener listener) {}
            @Override public void show() {}
        };
    }

    public static boolean isAdReadyToDisplay(Context context) { return false; }
}
