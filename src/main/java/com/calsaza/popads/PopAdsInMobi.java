/*
 * Drives InMobi rewarded ("r") and interstitial ("i") ads for the shared PopAds listener.
 * initialise must run first. It starts the SDK, splits the comma-separated placement ID lists into
 * arrays and marks each ID IDLE in a status map for its type. request builds one
 * InMobiInterstitial for the placement at that type's current index and loads it. The two event
 * listeners then move that placement's status to LOADED, IDLEFAILED or back to IDLE, and they
 * forward load, show and close events to the delegate. On a load failure the index moves to the
 * next placement and requests again, so the listed placements act as an ordered fallback chain.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopAdsInMobi {
    private static String TAG = "PopAdsInMobi";
    List<String> mPropertyList = new ArrayList<>();
    HashMap<String, Boolean> mPropertyHashMap = new HashMap<>();
    HashMap<String, Integer> mPropertyRetryHashMap = new HashMap<>();
    HashMap<String, InMobiInterstitial> mPropertyAdHashMap = new HashMap<>();
    HashMap<String, PopAds.AdRequestState> mPropertyRequestStateHashMap = new HashMap<>();
    HashMap<String, Boolean> mAdStatus = new HashMap<String, Boolean>();
    private Activity mActivity;
    private Context mContext;
    /**
     * Empty until initialise, so request skips any type whose list was never given; the order of
     * IDs in the string decides the fallback order.
     */
    private String[] placementIDs = {};
    private String[] iPlacementIDs = {};
    /**
     * Keyed by placement ID. show, isReady and getRequestState also use it to tell whether a key
     * belongs to the rewarded or the interstitial list, and the rewarded list is checked first.
     */
    private HashMap<String, PopAds.AdRequestState> placementStatus = new HashMap<String, PopAds.AdRequestState>();
    private HashMap<String, PopAds.AdRequestState> iPlacementStatus = new HashMap<String, PopAds.AdRequestState>();
    private PopAds.PopAdsListener listener;
    /**
     * Index into placementIDs of the placement being loaded or shown. The listeners read this
     * index, not the ad object passed to them, to know which placement an event is about.
     */
    private int currentPlacementIndex = 0;
    private int currentIPlacementIndex = 0;

    /**
     * Holds only the latest interstitial: each interstitial request replaces it, and show and
     * isReady act on whatever object is stored here.
     */
    InMobiInterstitial interstitialAd;
    InterstitialAdEventListener mInterstitialAdEventListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG, "onAdLoadSucceeded | Interstitial");
            // Finds the placement from the current index, so the index must not have moved since
            // request started this load.
            String iAdPlacementID = iPlacementIDs[currentIPlacementIndex];
            iPlacementStatus.put(iAdPlacementID, PopAds.AdRequestState.LOADED);
            if (listener != null) listener.onAdLoaded(iAdPlacementID, "i");
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            Log.d(TAG, "onAdLoadFailed | Interstitial");
            String iAdPlacementID = iPlacementIDs[currentIPlacementIndex];
            iPlacementStatus.put(iAdPlacementID, PopAds.AdRequestState.IDLEFAILED);
            // With IDs "a,b": a fails, the index becomes 1 and b is requested; b fails, the index
            // reaches 2 and wraps to 0. No further request is made until the caller asks again,
            // and then a, now IDLEFAILED, can load again.
            currentIPlacementIndex++;
            if (currentIPlacementIndex >= iPlacementIDs.length) {
                currentIPlacementIndex = 0;
            } else {
                request("i");
            }
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG, "onAdDisplayed | Interstitial");
            // The shown event carries only the type, with no placement ID.
            if (listener != null) listener.onAdShown(null, "i");
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG, "onAdDisplayFailed");
            // The ad is spent, so the placement goes back to IDLE and the next request loads it.
            iPlacementStatus.put(iPlacementIDs[currentIPlacementIndex], PopAds.AdRequestState.IDLE);
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG, "onAdDismissed");
            String iAdPlacementID = iPlacementIDs[currentIPlacementIndex];
            iPlacementStatus.put(iAdPlacementID, PopAds.AdRequestState.IDLE);

            JSONObject parameters = new JSONObject();
            try {
                parameters.put("adnet", "inmobi");
                parameters.put("adnetplacement", iAdPlacementID);
                parameters.put("adtype", "Interstitial");
            } catch (JSONException e) {}

            // The first argument is false for an interstitial close; the JSON gives the delegate
            // the network, placement and type.
            if (listener != null) listener.onAdClosed(false, iAdPlacementID, "i", parameters);
        }
    };

    /**
     * Rewarded ads also use InMobiInterstitial; only the listener and the "r" type set them apart.
     */
    InMobiInterstitial rewardedAd;
    InterstitialAdEventListener  mRewardedAdEventListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG, "onAdLoadSucceeded | Rewarded");
            String adPlacementID = placementIDs[currentPlacementIndex];
            placementStatus.put(adPlacementID, PopAds.AdRequestState.LOADED);
            if (listener != null) listener.onAdLoaded(adPlacementID, "r");
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            Log.d(TAG, "onAdLoadFailed | Rewarded");
            String adPlacementID = placementIDs[currentPlacementIndex];
            placementStatus.put(adPlacementID, PopAds.AdRequestState.IDLEFAILED);
            // Same fallback chain as for interstitial failures, walking placementIDs instead.
            currentPlacementIndex ++;
            if (currentPlacementIndex >= placementIDs.length) {
                currentPlacementIndex = 0;
            } else {
                request("r");
            }
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG, "onAdDisplayed");
            if (listener != null) listener.onAdShown(null, "r");
        }

        // Unlike a dismiss, this sends no delegate callback, so the caller hears nothing about the
        // failed display.
        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG, "onAdDisplayFailed");
            placementStatus.put(placementIDs[currentPlacementIndex], PopAds.AdRequestState.IDLE);
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG, "onAdDismissed");
            String adPlacementID = placementIDs[currentPlacementIndex];
            placementStatus.put(adPlacementID, PopAds.AdRequestState.IDLE);

            JSONObject parameters = new JSONObject();
            try {
                parameters.put("adnet", "inmobi");
                parameters.put("adnetplacement", adPlacementID);
                parameters.put("adtype", "Rewarded Video");
            } catch (JSONException e) {}

            // Passes true whether or not onRewardsUnlocked ran, since that callback only logs.
            if (listener != null) listener.onAdClosed(true, adPlacementID, "r", parameters);
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            Log.d(TAG, "onRewardsUnlocked");
        }
    };

    // Delegate
    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    /**
     * Both ID strings must be non-null because length() is called on them. IDs are split on commas
     * only and are not trimmed, and an empty string leaves that type with no placements.
     */
    public void initialise(Context context, Activity activity, String appid, String placements, String iadplacementid) {
        this.mActivity = activity;
        this.mContext = context;

        Log.d(TAG, "initialise | InMobi | AppID: " + appid + " | Placements[R]: " + placements + " | Placements[I]: " + iadplacementid + " | SDK Version: " + InMobiSdk.getVersion());

        // The SDK log level follows the shared PopAds debug flag and is set before init.
        if (PopAds.getInstance().getDebugLogging()) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        } else {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
        }

        // Starts the SDK with an empty JSON configuration; consent can be passed later through
        // updateConsent.
        InMobiSdk.init(context, appid, new JSONObject());


        if (placements.length() > 0) {
            placementIDs = placements.split(",");
            for (int i = 0; i < placementIDs.length; i++) {
                placementStatus.put(placementIDs[i], PopAds.AdRequestState.IDLE);
            }
        }

        if (iadplacementid.length() > 0) {
            iPlacementIDs = iadplacementid.split(",");
            for (int i = 0; i < iPlacementIDs.length; i++) {
                iPlacementStatus.put(iPlacementIDs[i], PopAds.AdRequestState.IDLE);
            }
        }
    }

    /**
     * Tries both types. Each call does nothing for a type with no placements, or whose current
     * placement is already INPROGRESS or LOADED.
     */
    public void request() {
        request("r");
        request("i");
    }

    public void request(String adtype) {

        // Rewarded Video
        if ((placementIDs.length > 0) && (adtype.equals("r"))) {

            // Only the placement at the current index is tried here; the others are reached
            // through the failure chain.
            String adPlacementID = placementIDs[currentPlacementIndex];
            PopAds.AdRequestState status = placementStatus.get(adPlacementID);

            Log.d(TAG, "request [R] | PlacementIndex: " + currentPlacementIndex + " | PlacementId: " + adPlacementID + " | Request State: " + status);

            // IDLEFAILED is accepted so that a placement that failed earlier can be retried.
            if ((status == PopAds.AdRequestState.IDLE) || (status == PopAds.AdRequestState.IDLEFAILED)) {

                // Placement IDs must be numeric strings; anything else makes Long.parseLong throw
                // NumberFormatException.
                rewardedAd = new InMobiInterstitial(mContext, Long.parseLong(adPlacementID), mRewardedAdEventListener);
                if (rewardedAd != null) {
                    // Marked INPROGRESS before load, so another request made during the load skips
                    // this placement.
                    placementStatus.put(adPlacementID, PopAds.AdRequestState.INPROGRESS);
                    rewardedAd.load();
                }
            }
        }

        // Interstitial
        if ((iPlacementIDs.length > 0) && (adtype.equals("i"))) {

            String iAdPlacementID = iPlacementIDs[currentIPlacementIndex];
            PopAds.AdRequestState iStatus = iPlacementStatus.get(iAdPlacementID);

            Log.d(TAG, "request [I] | IPlacementIndex: " + currentIPlacementIndex + " | IPlacementId: " + iAdPlacementID + " | IRequest State: " + iStatus);

            if ((iPlacementStatus.get(iAdPlacementID) == PopAds.AdRequestState.IDLE) || (iPlacementStatus.get(iAdPlacementID) == PopAds.AdRequestState.IDLEFAILED)) {
                interstitialAd = new InMobiInterstitial(mContext, Long.parseLong(iAdPlacementID), mInterstitialAdEventListener);
                if (interstitialAd != null) {
                    iPlacementStatus.put(iAdPlacementID, PopAds.AdRequestState.INPROGRESS);
                    interstitialAd.load();
                }
            }
        }
    }

    /**
     * adtype is a placement ID here. If it is in placementStatus the stored rewarded ad is used,
     * otherwise the stored interstitial is used. The ad is shown only if the SDK reports it ready;
     * otherwise nothing happens.
     */
    public void show(String adtype) {
        Log.d(TAG, "show | Config: " + adtype);

        if (placementStatus.containsKey(adtype)) {
            if (rewardedAd != null && rewardedAd.isReady()) {
                rewardedAd.show();
            }
        } else if(iPlacementStatus.containsKey(adtype)){
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Same lookup as show. Returns false for an unknown ID, or when no ad of that type has been
     * created yet.
     */
    public boolean isReady(String adtype) {
        boolean mReady = false;
        Log.d(TAG, "isReady | Placement: " + adtype);

        if (placementStatus.containsKey(adtype)) {
            if (rewardedAd != null) {
                Log.d(TAG, "isReady | Rewarded Placement");
                mReady = rewardedAd.isReady();
            }
        } else if (iPlacementStatus.containsKey(adtype)) {
            if (interstitialAd != null) {
                Log.d(TAG, "isReady | Interstitial Placement");
                mReady = interstitialAd.isReady();
            }
        }

        Log.d(TAG, "isReady | Placement: " + adtype + " | Status: " + mReady);
        return mReady;
    }

    /**
     * Returns the stored state of the given placement ID, or IDLE when the ID is in neither list.
     */
    public PopAds.AdRequestState getRequestState(String adtype) {
        PopAds.AdRequestState requestState = PopAds.AdRequestState.IDLE;

        if (placementStatus.containsKey(adtype)) {
            requestState = placementStatus.get(adtype);
        } else if (iPlacementStatus.containsKey(adtype)) {
            requestState = iPlacementStatus.get(adtype);
        }

        return requestState;
    }

    /**
     * Passes the flag to the SDK under the gdpr_consent_available key.
     */
    public void updateConsent(boolean status) {
        JSONObject consentObject = new JSONObject();

        try {
            consentObject.put("gdpr_consent_available", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InMobiSdk.updateGDPRConsent(consentObject);;
    }
}
