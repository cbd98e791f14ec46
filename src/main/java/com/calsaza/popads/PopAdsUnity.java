package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for Unity Ads. The SDK loads placements itself, so this class has no request method. It
 * only maps placement IDs to a type and tracks their state from callbacks.
 */
public class PopAdsUnity implements IUnityAdsListener {

    private static String TAG = "PopAdsUnity";

    private Activity mActivity;
    private PopAds.PopAdsListener listener;
    private String[] placementIDs = new String[0];
    private String[] iPlacementIDs = new String[0];
    private HashMap<String,PopAds.AdRequestState> placementStatus = new HashMap<String,PopAds.AdRequestState>();
    private HashMap<String,PopAds.AdRequestState> iPlacementStatus = new HashMap<String,PopAds.AdRequestState>();


    public void setDelegate(PopAds.PopAdsListener delegate) {

        // Set the delegate listener
        listener = delegate;
    }

    public void initialise(Context context, Activity activity, String appID, String placementsR, String placementsI) {

        Log.d(TAG, "initialise | AppID: " +appID + " | Placements[R]: "+placementsR+ " | Placements[I]: " +placementsI + " | SDK Version: " +UnityAds.getVersion() );

        // Set the activity reference
        mActivity = activity;

        // Create the list of placement IDs from the input approvals string for rewarded
        if(placementsR.length() > 0) {
            // '|' is rewritten to '/' before splitting, e.g. "a|b,c" gives ["a/b","c"]. The
            // rewritten IDs are the map keys, so show, isReady and callbacks must use them.
            placementIDs = placementsR.replace("|","/").split(",");
            for (int i = 0; i < placementIDs.length; i++)
                placementStatus.put(placementIDs[i], PopAds.AdRequestState.IDLE);
        }

        // Create the list of placement IDs from the input approvals string for interstitial
        if(placementsI.length() > 0) {
            iPlacementIDs = placementsI.replace("|","/").split(",");
            for (int i = 0; i < iPlacementIDs.length; i++)
                iPlacementStatus.put(iPlacementIDs[i], PopAds.AdRequestState.IDLE);
        }

        // Check if consent is required
        if (PopAds.getInstance().checkConsentRequired()) {

            Log.d(TAG, "initialise | GDPR In Scope");

            // Check if consented to Unity
            if (PopAds.getInstance().checkConsentForNetwork("1697")) {

                Log.d(TAG, "initialise | GDPR In Scope | Consented");

                // If so, store the consent in the Unity metadata
                MetaData gdprMetaData = new MetaData(mActivity);
                gdprMetaData.set("gdpr.consent", true);
                gdprMetaData.commit();

            }
            else {

                Log.d(TAG, "initialise | GDPR In Scope | Not consented");

                // If not, store the refusal in the Unity metadata
                MetaData gdprMetaData = new MetaData(mActivity);
                gdprMetaData.set("gdpr.consent", false);
                gdprMetaData.commit();
            }
        }

        // Initiate a Unity Ads SDK
        UnityAds.initialize(mActivity, appID, this);

        // Set Debug Mode
        UnityAds.setDebugMode(PopAds.getInstance().getDebugLogging());
    }

    /**
     * An ID in neither list is ignored, and so is one that is not ready.
     */
    public void show(String placement) {

        // Check if this is a rewarded placement
        if( placementStatus.containsKey(placement) ) {

            // Show relevant placement
            if (UnityAds.isReady(placement)) {
                UnityAds.show(mActivity, placement);
            }
        }
        // Check if this is an interstitial placement
        else if( iPlacementStatus.containsKey(placement) ) {

            // Show relevant placement
            if (UnityAds.isReady(placement))
                UnityAds.show(mActivity, placement);
        }
    }

    public boolean isReady(String placement) {

        // Check if this is a rewarded placement
        if( placementStatus.containsKey(placement) ) {

            // Return status of relevant placement
            return UnityAds.isReady(placement);
        }

        // Check if this is an interstitial placement
        else if( iPlacementStatus.containsKey(placement) ) {

            // Return status of relevant placement
            return UnityAds.isReady(placement);
        }

        // By default return false
        return false;
    }

    /**
     * Success is true only for COMPLETED, so skipped or errored playback reports false. Unlike the
     * Tapjoy adapter, the placement ID is also passed directly to onAdClosed.
     */
    public void onUnityAdsFinish(String placementID, UnityAds.FinishState finishState) {

        Log.d(TAG, "onUnityAdsFinish");

        // Default values
        String adType = "";
        String adName = "-";

        // Check if this is a rewarded placement
        if( placementStatus.containsKey(placementID) ) {

            // Set the ad state
            placementStatus.put(placementID, PopAds.AdRequestState.IDLE);
            adType = "r";
            adName = "Rewarded Video";
        }
        // Check if this is an interstitial placement
        else if( iPlacementStatus.containsKey(placementID) ) {

            // Set the ad state
            iPlacementStatus.put(placementID, PopAds.AdRequestState.IDLE);
            adType = "i";
            adName = "Interstitial";
        }

        // Add details for the closing advert
        JSONObject state = new JSONObject();
        try {
            state.put("adnet", "unity");
            state.put("adnetplacement", placementID);
            state.put("adtype", adName);
        } catch (JSONException e) { }

        // Send a callback for the closed ad
        if( listener != null ) {
            listener.onAdClosed( (finishState == UnityAds.FinishState.COMPLETED), placementID, adType, state );
        }

    }

    /**
     * Errors are only logged; no onAdFailed is sent.
     */
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        Log.d(TAG, "onUnityAdsError: " +error);
    }

    public void onUnityAdsStart(String placementID) {

        // Default values
        String adType = "";

        // Check if this is a rewarded or interstitial placement
        Log.d(TAG, "onUnityAdsStart");
        if( placementStatus.containsKey(placementID) ) {
            adType = "r";
        } else if( iPlacementStatus.containsKey(placementID) ) {
            adType = "i";
        }

        // Send a callback for the shown ad
        if(listener != null) {
            listener.onAdShown(placementID, adType);
        }

    }

    /**
     * Unknown IDs are still forwarded, with adType "".
     */
    public void onUnityAdsReady(String placementID) {
        Log.d(TAG, "onUnityAdsReady | Placement: " +placementID);

        // Default values
        String adType = "";

        // Check if this is a rewarded placement
        if( placementStatus.containsKey(placementID) ) {
            placementStatus.put(placementID, PopAds.AdRequestState.LOADED);
            adType = "r";

            // Check if this is an interstitial placement
        } else if( iPlacementStatus.containsKey(placementID) ) {
            iPlacementStatus.put(placementID, PopAds.AdRequestState.LOADED);
            adType = "i";
        }

        // Send a callback for the loaded ad
        if(listener != null) {
            listener.onAdLoaded(placementID, adType);
        }

    }

    /**
     * Looks up by placement ID; an ID in neither list returns IDLE.
     */
    public PopAds.AdRequestState getRequestState(String adType) {

        // Set the default return value
        PopAds.AdRequestState status = PopAds.AdRequestState.IDLE;

        // Check if a rewarded placement
        if(placementStatus.containsKey(adType)) {
            status = placementStatus.get(adType);
        }
        // Check if a interstitial placement
        else if(iPlacementStatus.containsKey(adType)) {
            status = iPlacementStatus.get(adType);
        }

        // Return the status value
        return status;
    }

    /**
     * Only logs; showing goes through show(placement).
     */
    public void showAdType( String adType) {

        Log.d(TAG, "showAdType | Type: "+adType);

    }

    /**
     * Writes consent whether or not checkConsentRequired holds, overwriting any value set in
     * initialise.
     */
    public void updateConsent( boolean consented) {

        // Check if consented to Unity
        if (consented) {

            // If so, store the consent in the Unity metadata
            MetaData gdprMetaData = new MetaData(mActivity);
            gdprMetaData.set("gdpr.consent", true);
            gdprMetaData.commit();

        } else {

            // If not, store the refusal in the Unity metadata
            MetaData gdprMetaData = new MetaData(mActivity);
            gdprMetaData.set("gdpr.consent", false);
            gdprMetaData.commit();
        }
    }

}
