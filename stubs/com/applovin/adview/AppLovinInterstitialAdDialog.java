/*
 * STAND-IN for the AppLovin SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A preload fills and reports on the main looper; a show reports
 * displayed, then hidden.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public interface AppLovinInterstitialAdDialog {
    void setAdLoadListener(AppLovinAdLoadListener listener);
    void setAdDisplayListener(AppLovinAdDisplayListener listener);
    void show();
}
