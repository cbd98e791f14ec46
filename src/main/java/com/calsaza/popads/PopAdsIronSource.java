/*
 * Drives ironSource rewarded ("r") and interstitial ("i") ads for the shared PopAds listener
 * through the SDK's static IronSource calls. initialise splits the comma-separated ID lists into
 * IDLE status maps for each type, registers a listener for each type that has IDs, applies GDPR
 * consent and starts the SDK. request loads only interstitials; rewarded status turns LOADED when
 * the SDK reports availability and goes back to IDLE on close. The mRewarded flag, set by show and
 * by the reward callback, is what the delegate gets as the rewarded argument on close. Nothing
 * here advances either current index, so every lookup by index uses the first ID of each list.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PopAdsIronSource {
    private static String TAG = "PopAdsIronSource";
    private Activity mActivity;
    private String[] placementIDs = {};
    private String[] iPlacementIDs = {};
    private HashMap<String, PopAds.AdRequestState> placementStatus = new HashMap<String, PopAds.AdRequestState>();
    private HashMap<String, PopAds.AdRequestState> iPlacementStatus = new HashMap<String, PopAds.AdRequestState>();
    private PopAds.PopAdsListener listener;
    private int currentPlacementIndex = 0;
    private int currentIPlacementIndex = 0;
    /**
     * Reset to false by each show call. It becomes true when an interstitial is shown or when the
     * reward callback fires, and it is read on close.
     */
    private boolean mRewarded;

    RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG,"onRewardedVideoAdOpened");

            if (listener!=null) listener.onAdShown(null, "r");
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            Log.d(TAG,"onRewardedVideoAdShowFailed: " + ironSourceError.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG,"onRewardedVideoAdClosed");
            // Always the first rewarded ID, because currentPlacementIndex stays at 0.
            String placementID = placementIDs[currentPlacementIndex];
            placementStatus.put(placementID, PopAds.AdRequestState.IDLE);

            JSONObject parameters = new JSONObject();
            try {
                parameters.put("adnet", "ironsource");
                parameters.put("adnetplacement", placementID);
                parameters.put("adtype", "Rewarded Video");
            } catch (JSONException eventIntroException) {}

            // Passes mRewarded, so the close reports true only if onRewardedVideoAdRewarded ran
            // after the last show. The placement argument is null; the ID appears only in the
            // JSON.
            if (listener!=null) listener.onAdClosed(mRewarded, null, "r", parameters);
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean b) {
            Log.d(TAG, "onRewardedVideoAvailabilityChanged: " + b);
            // Only a true availability updates the state; false leaves the status as it was.
            if (b) {
                String placementID = placementIDs[currentPlacementIndex];
                placementStatus.put(placementID, PopAds.AdRequestState.LOADED);

                // Reports a fixed name rather than the configured placement ID.
                if (listener!=null) listener.onAdLoaded("DefaultRewardedVideo", "r");
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            Log.d(TAG,"onRewardedVideoAdStarted");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            Log.d(TAG,"onRewardedVideoAdEnded");
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            Log.d(TAG,"onRewardedVideoAdRewarded | Reward: " + placement.getRewardName() + " | Amount: " + placement.getRewardAmount());
            mRewarded = true;
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            Log.d(TAG,"onRewardedVideoAdClicked");
        }
    };

    InterstitialListener mIntersitialListener = new InterstitialListener() {

        @Override
        public void onInterstitialAdReady() {
            Log.d(TAG, "onInterstitialAdReady");
            String iPlacementID = iPlacementIDs[currentIPlacementIndex];
            iPlacementStatus.put(iPlacementID, PopAds.AdRequestState.LOADED);
            if (listener != null) listener.onAdLoaded(iPlacementID, "i");
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            Log.d(TAG,"onInterstitialAdLoadFailed");
            String iPlacementID = iPlacementIDs[currentIPlacementIndex];
            // IDLEFAILED lets the next request retry. There is no fallback to another ID here,
            // only onAdFailed.
            iPlacementStatus.put(iPlacementID, PopAds.AdRequestState.IDLEFAILED);
            if (listener!=null) listener.onAdFailed();
        }

        @Override
        public void onInterstitialAdOpened() {
            Log.d(TAG,"onInterstitialAdOpened");
        }

        @Override
        public void onInterstitialAdClosed() {
            Log.d(TAG,"onInterstitialAdClosed");
            String iPlacementID = iPlacementIDs[currentIPlacementIndex];
            iPlacementStatus.put(iPlacementID, PopAds.AdRequestState.IDLE);

            JSONObject parameters = new JSONObject();
            try {
                parameters.put("adnet", "ironsource");
                parameters.put("adnetplacement", iPlacementID);
                parameters.put("adtype", "Interstitial");
            } catch (JSONException eventIntroException) {}

            // show set mRewarded to true when it started this interstitial, so interstitial closes
            // report true.
            if (listener!=null) listener.onAdClosed(mRewarded, null, "i", parameters);
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            Log.d(TAG,"onInterstitialAdShowSucceeded");
            if (listener!=null) listener.onAdShown(null, "i");
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            Log.d(TAG,"onInterstitialAdShowFailed");
            // The ad is spent, so the placement goes back to IDLE and the next request loads one.
            iPlacementStatus.put(iPlacementIDs[currentIPlacementIndex], PopAds.AdRequestState.IDLE);
        }

        @Override
        public void onInterstitialAdClicked() {
            Log.d(TAG,"onInterstitialAdClicked");
        }
    };

    // Delegate
    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    /**
     * Both ID strings must be non-null; an empty string leaves that type unconfigured.
     */
    public void initialise(Context context, Activity activity, String appid, String placements, String iadplacementid) {
        Log.d(TAG, "initialise | Ironsource | AppID: " + appid + " | Placements[R]: " + placements + " | Placements[I]: " + iadplacementid + " | SDK Version: Not available");
        mActivity = activity;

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

        // Init the listeners if needed
        if (placementIDs.length > 0) {
            Log.d(TAG, "initialise | Init Rewarded Listener");
            // Listeners are registered before IronSource.init below, and only for types that have
            // IDs.
            IronSource.setRewardedVideoListener(mRewardedVideoListener);
        }

        if (iPlacementIDs.length > 0) {
            Log.d(TAG, "initialise | Init Interstitial Listener");
            IronSource.setInterstitialListener(mIntersitialListener);
        }

        // Consent is resolved through PopAds and applied before init. When consent is not
        // required, no setConsent call is made here.
        if (PopAds.getInstance().checkConsentRequired()) {
            Log.d(TAG, "initialise | GDPR In Scope");
            if (PopAds.getInstance().checkConsentForNetwork("2878")) {
                Log.d(TAG, "initialise | GDPR In Scope | Consented");
                IronSource.setConsent(true);
            } else {
                Log.d(TAG, "initialise | GDPR In Scope | Not consented");
                IronSource.setConsent(false);
            }
        }

        // Init IronSource if required
        if ((placementIDs.length > 0) || (iPlacementIDs.length > 0)) {
            // The SDK is started only when at least one ID list is non-empty.
            Log.d(TAG, "initialise | Init SDK");;
            IronSource.init(mActivity, appid);
        }
    }

    /**
     * Handles interstitials only; rewarded ads are never requested here.
     */
    public void request() {

        if (iPlacementIDs.length > 0) {

            String iPlacementID = iPlacementIDs[currentIPlacementIndex];
            PopAds.AdRequestState status = iPlacementStatus.get(iPlacementID);

            Log.d(TAG,"request | IPlacementIndex: " + currentIPlacementIndex + " | IPlacementId: " + iPlacementID + " | IRequest State: " + status);

            // Set to INPROGRESS before loadInterstitial, so repeated calls do not start another
            // load.
            if ((status == PopAds.AdRequestState.IDLE) || (status == PopAds.AdRequestState.IDLEFAILED)) {
                iPlacementStatus.put(iPlacementID, PopAds.AdRequestState.INPROGRESS);
                IronSource.loadInterstitial();
            }
        }
    }

    /**
     * adtype is a placement name. It is looked up in the status maps, rewarded first, and passed
     * to the SDK as the placement to show.
     */
    public void show(String adtype) {
        mRewarded = false;

        if (placementStatus.containsKey(adtype)) {
            if (IronSource.isRewardedVideoAvailable()) {
                // For a rewarded show the flag stays false until the reward callback sets it.
                mRewarded = false;
                IronSource.showRewardedVideo(adtype);
            }
        } else if (iPlacementStatus.containsKey(adtype)) {
            if (IronSource.isInterstitialReady()) {
                mRewarded = true;
                IronSource.showInterstitial(adtype);
            }
        }
    }

    /**
     * Reflects the SDK's readiness for the whole type, not for the named placement; an unknown
     * name gives false.
     */
    public boolean isReady(String adtype) {
        boolean mReady = false;

        if (placementStatus.containsKey(adtype)) {
            mReady = IronSource.isRewardedVideoAvailable();
        } else if (iPlacementStatus.containsKey(adtype)) {
            mReady = IronSource.isInterstitialReady();
        }

        return mReady;
    }

    /**
     * Forwards the activity's resume to the SDK; the host activity has to call this and onPause
     * itself.
     */
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    /**
     * Uses the key only to choose the type, then reports the placement at the current index. With
     * IDs "x,y", asking for "y" returns the state of "x".
     */
    public PopAds.AdRequestState getRequestState(String adtype) {
        PopAds.AdRequestState requestState = PopAds.AdRequestState.IDLE;

        if (placementStatus.containsKey(adtype)) {
            String placementID = placementIDs[currentPlacementIndex];
            requestState = placementStatus.get(placementID);
        } else if (iPlacementStatus.containsKey(adtype)) {
            String iPlacementID = iPlacementIDs[currentIPlacementIndex];
            requestState = iPlacementStatus.get(iPlacementID);
        }

        return requestState;
    }

    /**
     * Takes "i" or "r" and shows the SDK's default placement. Any other value does nothing.
     * mRewarded is reset first, as in show().
     */
    public void showAdType(String adtype) {
        Log.d(TAG, "showAdType | Type: " + adtype);
        mRewarded = false;
        if (adtype.equals("i")) {
            if (IronSource.isInterstitialReady()) {
                // As in show(), an interstitial sets the flag to true so its close reports true.
                mRewarded = true;
                IronSource.showInterstitial();
            }
        } else {
            if (adtype.equals("r")) {
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                }
            }
        }
    }

    /**
     * Unlike initialise, this applies the flag directly without checking with PopAds.
     */
    public void updateConsent(boolean status) {
        IronSource.setConsent(status);
    }
}
