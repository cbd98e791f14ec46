/*
 * STAND-IN for the ironSource SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor and the game banners call. After init a rewarded video is available; loads and
 * shows report on the main looper (opened, started, ended, rewarded, closed); a banner loads
 * and reports it.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Imitates ironSource with static flags and main-looper posts instead of network ad loading: init
 * ignores the activity and app key, every load succeeds, every show plays its whole callback
 * sequence, and no failure callback is ever sent.
 */
public class IronSource {
    private static RewardedVideoListener rewardedListener;
    private static InterstitialListener interstitialListener;
    private static boolean initialised, rewardedAvailable, interstitialReady;
    static Boolean consent;

    public static void setRewardedVideoListener(RewardedVideoListener listener) { rewardedListener = listener; }

    public static void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }

    public static void setConsent(boolean given) { consent = given; }

    public static void init(Activity activity, String appKey) {
        initialised = true;
        makeRewardedAvailable();
    }

    public static void loadInterstitial() {
        if (!initialised) return;
        post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isRewardedVideoAvailable() { return rewardedAvailable; }

    public static void showRewardedVideo() { showRewardedVideo("DefaultRewardedVideo"); }

    public static void showRewardedVideo(String placementName) {
        if (!rewardedAvailable) return;
        rewardedAvailable = false;
        post(() -> {
            RewardedVideoListener l = rewardedListener;
            if (l == null) return;
            l.onRewardedVideoAvailabilityChanged(false);
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(new Placement(placementName, "reward", 1));
            l.onRewardedVideoAdClosed();
            makeRewardedAvailable();
        });
    }

    public static boolean isInterstitialReady() { return interstitialReady; }

    public static void showInterstitial() { showInterstitial("DefaultInterstitial"); }

    public static void showInterstitial(String placementName) {
        if (!interstitialReady) return;
        interstitialReady = false;
        post(() -> {
            InterstitialListener l = interstitialListener;
            if (l == null) return;
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        post(() -> {
            if (banner.isDestroyed() || banner.getLevelPlayBannerListener() == null) return;
            // Reports a fixed zero revenue, whereas the real SDK reports revenue for the
            // impression that was served.
            banner.getLevelPlayBannerListener().onAdLoaded(new AdInfo("Banner", "ironSource", 0.0, "estimated"));
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) banner.destroy();
    }

    private static void makeRewardedAvailable() {
        post(() -> {
            rewardedAvailable = true;
            if (rewardedListener != null) rewardedListener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
