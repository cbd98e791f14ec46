/*
 * Manages AdColony rewarded interstitial ads across several zones. initialise splits a
 * comma-separated zone string, registers each new zone with an IDLE state and a 10-second retry
 * delay, then configures the SDK. request asks the SDK for one zone's ad, and its callbacks keep
 * the per-zone ad and state maps current while passing load, open and close events to the PopAds
 * listener. isReady, show and getRequestState only read those maps, so a zone must be filled
 * before show is called.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopAdsAdColony {

    private static String TAG = "PopAdsAdColony";
    private PopAds.PopAdsListener listener;
    AdColonyInterstitial mAd;
    List<String> mZoneList = new ArrayList<String>();
    /**
     * Used as a set of known zones, so calling initialise again does not reset the retry delay or
     * state of a zone already registered.
     */
    HashMap<String, Boolean> mZoneHashMap = new HashMap<String, Boolean>();
    /**
     * Seconds to wait before the next retry of each zone; retryRequest doubles this value after
     * each use.
     */
    HashMap<String, Integer> mZoneRetryHashMap = new HashMap<String, Integer>();
    /**
     * Holds the loaded ad for each zone, and an entry here is what isReady tests.
     */
    HashMap<String, AdColonyInterstitial> mZoneAdHashMap = new HashMap<String, AdColonyInterstitial>();
    HashMap<String, PopAds.AdRequestState> mZoneRequestStateHashMap = new HashMap<String, PopAds.AdRequestState>();

    public void setDelegate(PopAds.PopAdsListener delegate) {
        listener = delegate;
    }

    public void initialise(Context context, Activity activity, String appId, String placementId) {
        Log.d(TAG, "initialise | AdColony | AppID: " + appId + " | Config: " + placementId + " | SDK Version: " + AdColony.getSDKVersion());
        // The list is rebuilt on each call, so after a later call it holds only the zones that
        // call added.
        mZoneList = new ArrayList<String>();
        // Pieces are not trimmed, so "a, b" yields the zone " b" with its leading space.
        String[] configArray = placementId.split(",");
        // A string made only of commas splits to an empty array, which skips configure and the
        // reward listener.
        if (configArray.length >= 1) {
            for (int a = 0; a < configArray.length; a++) {
                if (mZoneHashMap.containsKey(configArray[a]) == false) {
                    Log.d(TAG, "Add Zone: " + configArray[a]);
                    mZoneList.add(configArray[a]);
                    mZoneHashMap.put(configArray[a], false);
                    mZoneRetryHashMap.put(configArray[a], 10);
                    mZoneRequestStateHashMap.put(configArray[a], PopAds.AdRequestState.IDLE);
                }
            }
            // The SDK gets the whole split array, duplicates included, not just the newly added
            // zones.
            AdColony.configure(activity, appId, configArray);
            AdColony.setRewardListener(rewardListener);
        }
    }

    public void request(String zone) {
        // The state is set before the SDK call, so getRequestState reads INPROGRESS while the
        // request is pending.
        mZoneRequestStateHashMap.put(zone, PopAds.AdRequestState.INPROGRESS);
        AdColonyInterstitialListener listenerRequestStatus = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                Log.d(TAG, "onRequestFilled");
                // The ad is stored and the state becomes LOADED before the listener hears of the
                // load, so isReady is already true inside onAdLoaded.
                mZoneAdHashMap.put(ad.getZoneID(), ad);
                mZoneRequestStateHashMap.put(ad.getZoneID(), PopAds.AdRequestState.LOADED);
                if (listener != null) {
                    listener.onAdLoaded(ad.getZoneID(), "r");
                }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d(TAG, "onRequestNotFilled: " + zone.getZoneID());
                // Any ad already stored for the zone stays in the map, so isReady is unaffected by
                // this callback.
                mZoneRequestStateHashMap.put(zone.getZoneID(), PopAds.AdRequestState.IDLEFAILED);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(TAG, "onOpened");
                if (listener != null) {
                    // The zone is passed as null here.
                    listener.onAdShown(null, "r");
                }

            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                Log.d(TAG, "onExpiring");
                // Removing the ad makes isReady false until the fresh request below fills, and
                // that request sets the state to INPROGRESS.
                mZoneAdHashMap.remove(ad.getZoneID());
                request(ad.getZoneID());
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                Log.d(TAG, "onClosed");
                // A shown ad is spent: it leaves the map, so isReady is false until the next fill.
                mZoneAdHashMap.remove(ad.getZoneID());
                mZoneRequestStateHashMap.put(ad.getZoneID(), PopAds.AdRequestState.IDLE);
                JSONObject adNetworkVariables = new JSONObject();
                // If a put throws, the exception is swallowed and the object keeps only the keys
                // added before it.
                try {
                    adNetworkVariables.put("adnet", "adcolony");
                    adNetworkVariables.put("adnetplacement", ad.getZoneID());
                    adNetworkVariables.put("adtype", "Rewarded Video");
                } catch (JSONException error) {
                }
                if (listener != null) {
                    listener.onAdClosed(true, null, "r", adNetworkVariables);
                }
            }
        };
        Log.d(TAG, "Request Zone: " + zone);
        AdColony.requestInterstitial(zone, listenerRequestStatus);
    }

    /**
     * Registered once in initialise; it only logs, and rewards are not forwarded to the listener.
     */
    AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(AdColonyReward reward) {
            Log.d(TAG, "onReward");
        }
    };

    public void retryRequest(final String zone) {
        try {
            // Zones never initialised fall back to 30 seconds; an initialised zone waits 10, then
            // 20, 40, 80, 160, 300 and 300 seconds.
            int retryTimeout = 30;
            if (mZoneRetryHashMap.get(zone) != null) {
                retryTimeout = mZoneRetryHashMap.get(zone);
            }
            Log.d(TAG, "retryRequest | Zone: " + zone + " | Timeout: " + retryTimeout);
            // The Handler binds to the calling thread's Looper; on a thread without one the
            // constructor throws, the catch swallows it, and nothing is scheduled or doubled.
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    request(zone);
                }
            };
            handler.postDelayed(r, retryTimeout * 1000);
            // Double the delay for the next retry, capped at 300 seconds
            retryTimeout = retryTimeout * 2;
            if (retryTimeout > 300) {
                retryTimeout = 300;
            }
            mZoneRetryHashMap.put(zone, retryTimeout);
        } catch (Exception error) {
        }
    }

    public void show(String zone) {
        // Callers must check isReady first, because a zone without a loaded ad has no entry in the
        // map.
        mZoneAdHashMap.get(zone).show();
    }

    public boolean isReady(String zone) {
        boolean ready = false;
        if (mZoneAdHashMap.get(zone) != null) {
            ready = true;
        }
        return ready;
    }

    public PopAds.AdRequestState getRequestState(String zone) {
        // Returns null for a zone that was never initialised or requested.
        return mZoneRequestStateHashMap.get(zone);
    }

}
