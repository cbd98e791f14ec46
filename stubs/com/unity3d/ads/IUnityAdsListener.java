/*
 * STAND-IN for Unity Ads (3.x API), an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. After initialising every placement is ready (reported once, on the main
 * looper); a show reports start, then finish COMPLETED, then ready again.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);
    void onUnityAdsStart(String placementId);
    void onUnityAdsFinish(String placementId, UnityAds.FinishState state);
    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
