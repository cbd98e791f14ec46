/*
 * Lazily created singleton that turns PopAds' delegate calls into the game's local broadcasts.
 * initialiseAds must run first: it stores the application context that send and the load listener
 * use, then sets the delegate. Each adtype comes from comparing the placement id with the config's
 * rewarded placement.
 */
package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calsaza.popads.PopAds;

import org.json.JSONObject;

/**
 * The game's ads, through PopAds, with the placements of the game's config. What PopAds tells
 * it goes out as the local broadcasts the game listens for: "ads-event" (eventtype, adtype,
 * adrev) and "video-load-complete".
 */
public class AdsHandler {
    private static AdsHandler instance;
    private Context context;

    /**
     * synchronized keeps two threads from each creating an instance.
     */
    public static synchronized AdsHandler getInstance() {
        if (instance == null) instance = new AdsHandler();
        return instance;
    }

    public void initialiseAds(Activity activity, boolean isTablet) {
        context = activity.getApplicationContext();
        PopAds popAds = PopAds.getInstance();
        popAds.initialise(context, activity, App.popAdsAppId, activity.getApplication(), 0);
        popAds.setDelegate(new PopAds.PopAdsListener() {
            @Override
            public void onAdShown(String adNetwork, String placementId) {
                // Shown events carry no revenue; revenue is reported on close.
                send("AdShown", adType(placementId), 0);
            }

            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdClosed(boolean rewarded, String placementId, String adType, JSONObject adXData) {
                // Revenue is adXData's publisher_revenue, or 0 when adXData is null or lacks that
                // key.
                send("AdClosed", adType(placementId), adXData == null ? 0 : adXData.optDouble("publisher_revenue", 0));
            }

            @Override
            public void onRewardCompleted(String adNetwork) {
            }

            @Override
            public void onAdLoaded(String adNetwork, String placementId) {
                // Runs on any placement's load, so while a rewarded ad is ready each further load
                // sends both broadcasts again.
                if (isRewardedAdReady() > 0) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("video-load-complete"));
                    send("AdAvailable", "rewarded", 0);
                }
            }
        });
        // PopAds reads its config (and so whether consent is needed) on the main looper first.
        new Handler(Looper.getMainLooper()).post(() ->
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("consent-config-received")));
    }

    private static String adType(String placementId) {
        // Any placement other than the rewarded one counts as interstitial.
        return App.rewardedPlacementId.equals(placementId) ? "rewarded" : "interstitial";
    }

    private void send(String eventType, String adType, double revenue) {
        Intent intent = new Intent("ads-event");
        intent.putExtra("eventtype", eventType);
        intent.putExtra("adtype", adType);
        intent.putExtra("adrev", revenue);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public int isRewardedAdReady() {
        return PopAds.getInstance().isAdReady(App.rewardedPlacementId) ? 1 : 0;
    }

    public boolean isInterstitalAdReady() {
        return PopAds.getInstance().isAdReady(App.interstitialPlacementId);
    }

    public void playRewardedAd(Activity activity) {
        // The config's hybrid-waterfall setting applies to rewarded ads; interstitials always pass
        // false.
        PopAds.getInstance().showAd(App.rewardedPlacementId, App.useHybridRewardedWaterfall);
    }

    public void playInterstitalAd(Activity activity) {
        PopAds.getInstance().showAd(App.interstitialPlacementId, false);
    }
}
