/*
 * STAND-IN for Fyber FairBid, an ad service that cannot be had here: only the members the
 * Cordova plug-in calls. A request starts and becomes available on the main looper; a show
 * reports shown (with impression data), completion (rewarded), then hidden.
 */
package com.fyber.fairbid.ads.interstitial;

import com.fyber.fairbid.ads.ImpressionData;

public interface InterstitialListener {
    void onShow(String placementId, ImpressionData impressionData);
    void onClick(String placementId);
    void onHide(String placementId);
    void onShowFailure(String placementId, ImpressionData impressionData);
    void onAvailable(String placementId);
    void onUnavailable(String placementId);
    void onRequestStart(String placementId);
}
