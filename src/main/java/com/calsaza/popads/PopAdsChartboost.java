/*
 * Wraps the Chartboost SDK so each configured zone name is used directly as a Chartboost location:
 * "Rewarded" maps to rewarded video and every other name maps to an interstitial. initialise
 * registers each comma-separated zone as IDLE with a 10-second retry delay, starts the SDK,
 * installs chartboostDelegate and makes the SDK's first lifecycle calls itself. The on* methods
 * forward later activity lifecycle events. request and retryRequest cache ads, and the delegate's
 * callbacks update mZoneRequestStateHashMap by location and forward load, show and close events to
 * the listener set by setDelegate, when one is set.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopAdsChartboost {

    private static String TAG = "PopAdsChartboost";
    private PopAds.PopAdsListener listener;
    /**
     * Every zone from the config in order, duplicates included.
     */
    List<String> mZoneList = new ArrayList<String>();
    /**
     * Per-zone retry delay in seconds, starting at 10; retryRequest reads it for the current wait
     * and stores the doubled value.
     */
    HashMap<String, Integer> mZoneRetryHashMap = new HashMap<String, Integer>();
    /**
     * Keyed by zone name, which is the same string the delegate callbacks receive as location.
     */
    HashMap<String, PopAds.AdRequestState> mZoneRequestStateHashMap = new HashMap<String, PopAds.AdRequestState>();

    public PopAdsChartboost() {
        super();
    }

    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    public void initialise(Context context, Activity activity, String id, String signature, String zones) {
        Log.d(TAG, "initialise | Chartboost | AppID: " + id + " | Config: " + zones + " | SDK Version: " + Chartboost.getSDKVersion());

        // A repeated zone is appended again to mZoneList, but its map entries are overwritten and
        // reset to 10 and IDLE.
        String[] zoneArray = zones.split(",");
        if (zoneArray.length >= 1) {
            for (int j = 0; j < zoneArray.length; j++) {
                Log.d(TAG, "Add Zone: " + zoneArray[j]);
                mZoneList.add(zoneArray[j]);
                mZoneRetryHashMap.put(zoneArray[j], 10);
                mZoneRequestStateHashMap.put(zoneArray[j], PopAds.AdRequestState.IDLE);
            }
        }

        Chartboost.startWithAppId(activity, id, signature);

        // The logging level follows the PopAds singleton's debug flag as read at this point, so
        // the flag should be set before initialise.
        if (PopAds.getInstance().getDebugLogging()) {
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        } else {
            Chartboost.setLoggingLevel(CBLogging.Level.NONE);
        }

        // The delegate is installed before any request, so cache results can reach the state map
        // and the listener.
        Chartboost.setDelegate(chartboostDelegate);

        // Lifecycle must be managed manually
        Chartboost.onCreate(activity);
        // onCreate, onStart and onResume are called in the order the activity's own lifecycle
        // would use.
        Chartboost.onStart(activity);
        Chartboost.onResume(activity);
    }

    public void request(String zone) {
        // The state is marked INPROGRESS before caching; the delegate later sets LOADED or
        // IDLEFAILED for the same location.
        mZoneRequestStateHashMap.put(zone, PopAds.AdRequestState.INPROGRESS);
        if (zone.equals("Rewarded")) {
            Log.d(TAG, "cacheRewardedVideo");
            Chartboost.cacheRewardedVideo(zone);
        } else {
            Log.d(TAG, "cacheInterstitial");
            Chartboost.cacheInterstitial(zone);
        }
    }

    public void retryRequest(final String config) {
        // This unboxes the stored delay, so a zone that initialise did not register throws
        // NullPointerException here.
        int retryTimeout = mZoneRetryHashMap.get(config);
        Log.d(TAG, "retryRequest | Zone: " + config + " | Timeout: " + retryTimeout);
        // new Handler() binds to the calling thread's Looper, and the delayed request runs on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                request(config);
            }
        }, retryTimeout * 1000);
        // Trace for one zone starting at 10: the waits are 10, 20, 40, 80 and 160 seconds, then
        // 320 is capped and later waits stay at 300. Each zone keeps its own count.
        retryTimeout = retryTimeout * 2;
        if (retryTimeout > 300) {
            retryTimeout = 300;
        }
        mZoneRetryHashMap.put(config, retryTimeout);
    }

    // Takes the same zone parameter as request() to choose which placement to show.
    public void show(String zone) {
        Log.d(TAG, "show | Config: " + zone);
        if (zone.equals("Rewarded")) {
            Chartboost.showRewardedVideo(zone);
        } else {
            Chartboost.showInterstitial(zone);
        }
    }

    /**
     * Uses the same split as request; the answer comes straight from the SDK's cache, not from the
     * state map.
     */
    public boolean isReady(String zone) {
        boolean result = false;
        if (zone.equals("Rewarded")) {
            result = Chartboost.hasRewardedVideo(zone);
        } else {
            result = Chartboost.hasInterstitial(zone);
        }
        Log.d(TAG, "isReady | Config: " + zone + " | Ready: " + result);
        return result;
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart: " + activity);
        Chartboost.onStart(activity);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume: " + activity);
        Chartboost.onResume(activity);
        // Chartboost.setDelegate is a static, global setting, so it is set again on each resume to
        // send callbacks to this instance's delegate.
        Chartboost.setDelegate(chartboostDelegate);
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause: " + activity);
        Chartboost.onPause(activity);
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop: " + activity);
        Chartboost.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy: " + activity);
        Chartboost.onDestroy(activity);
    }

    public PopAds.AdRequestState getRequestState(String zone) {
        return mZoneRequestStateHashMap.get(zone);
    }

    /**
     * Handles the Chartboost callbacks; the location argument is the zone name that was passed to
     * cache or show.
     */
    private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
        @Override
        public boolean shouldRequestInterstitial(String location) {
            Log.d(TAG, "shouldRequestInterstitial: " + location);
            // Returning true lets every interstitial request go ahead; the two should-display
            // methods below likewise allow every display.
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            Log.d(TAG, "shouldDisplayInterstitial: " + location);
            return true;
        }

        @Override
        public void didDisplayInterstitial(String location) {
            Log.d(TAG, "didDisplayInterstitial: " + location);
        }

        @Override
        public void didCacheInterstitial(String location) {
            Log.d(TAG, "didCacheInterstitial: " + location);
            mZoneRequestStateHashMap.put(location, PopAds.AdRequestState.LOADED);
            if (listener != null) {
                listener.onAdLoaded(location, "i");
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.d(TAG, "didFailToLoadInterstitial: " + location);
            // A failure only records IDLEFAILED; no retry is started here.
            mZoneRequestStateHashMap.put(location, PopAds.AdRequestState.IDLEFAILED);
        }

        @Override
        public void didDismissInterstitial(String location) {
            Log.d(TAG, "didDismissInterstitial: " + location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            Log.d(TAG, "didCloseInterstitial: " + location);
            // JSONObject.put with string values does not throw in practice, and the empty catch
            // would leave a partial object.
            JSONObject receivedInfoJSON = new JSONObject();
            try {
                receivedInfoJSON.put("adnet", "chartboost");
                receivedInfoJSON.put("adnetplacement", location);
                receivedInfoJSON.put("adtype", "Interstitial");
            } catch (JSONException e) {
            }
            if (listener != null) {
                // false with "i" marks an interstitial close, in contrast to true with "r" in
                // didCloseRewardedVideo.
                listener.onAdClosed(false, null, "i", receivedInfoJSON);
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            Log.d(TAG, "didClickInterstitial: " + location);
        }

        // RewardedVideo
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Log.d(TAG, "shouldDisplayRewardedVideo: " + location);
            return true;
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Log.d(TAG, "didDisplayRewardedVideo: " + location);
            if (listener != null) {
                // onAdShown gets a null placement here, while onAdLoaded gets the location.
                listener.onAdShown(null, "r");
            }
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            Log.d(TAG, "didCacheRewardedVideo: " + location);
            mZoneRequestStateHashMap.put(location, PopAds.AdRequestState.LOADED);
            if (listener != null) {
                listener.onAdLoaded(location, "r");
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.d(TAG, "didFailToLoadRewardedVideo: " + location + " | Error: " + error);
            mZoneRequestStateHashMap.put(location, PopAds.AdRequestState.IDLEFAILED);
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Log.d(TAG, "didDismissRewardedVideo: " + location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            Log.d(TAG, "didCloseRewardedVideo: " + location);
            // Sets the zone back to IDLE once the video closes, so getRequestState no longer
            // reports LOADED for it.
            mZoneRequestStateHashMap.put(location, PopAds.AdRequestState.IDLE);
            JSONObject receivedInfoJSON = new JSONObject();
            try {
                receivedInfoJSON.put("adnet", "chartboost");
                receivedInfoJSON.put("adnetplacement", location);
                receivedInfoJSON.put("adtype", "Rewarded Video");
            } catch (JSONException e) {
            }
            if (listener != null) {
                listener.onAdClosed(true, null, "r", receivedInfoJSON);
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            Log.d(TAG, "shouldDisplayRewardedVideo: " + location);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.d(TAG, "shouldDisplayRewardedVideo: " + location);
        }

        @Override
        public void willDisplayVideo(String location) {
            Log.d(TAG, "shouldDisplayRewardedVideo: " + location);
        }
    };

}
