package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for Tapjoy with two placement lists, rewarded ("r") and interstitial ("i"). Each list is
 * tried in order, and each ID keeps its own request state. Only one TJPlacement object is held per
 * type, and callbacks tell the type by reference identity (==) against those two fields.
 */
public class PopAdsTapjoy implements TJPlacementListener {

    private static String TAG = "PopAdsTapjoy";

    private Activity mActivity;
    private Context mContext;
    private String mPlacement;
    private PopAds.PopAdsListener listener;
    private PopAds.AdRequestState requestState = PopAds.AdRequestState.IDLE;
    /**
     * Empty until initialise fills them; while a list is empty, request() does nothing for that
     * type.
     */
    private String[] placementIDs = new String[0];
    private String[] iPlacementIDs = new String[0];
    private HashMap<String,PopAds.AdRequestState> placementStatus = new HashMap<String,PopAds.AdRequestState>();
    private HashMap<String,PopAds.AdRequestState> iPlacementStatus = new HashMap<String,PopAds.AdRequestState>();
    /**
     * Index of the next ID to try. It advances on each failure, wraps to 0 after the last ID, and
     * is reset to 0 on dismiss.
     */
    private int currentPlacementIndex = 0;
    private int currentIPlacementIndex = 0;

    /**
     * getPlacement replaces these on every request, so callbacks from an earlier object match
     * neither field.
     */
    TJPlacement rewardedPlacement;
    TJPlacement interstitialPlacement;

    public void setDelegate(PopAds.PopAdsListener delegate) {

        // Set the delegate listener
        listener = delegate;
    }

    /**
     * placementsR and placementsI are comma separated, e.g. "a,b" gives ["a","b"]. An empty string
     * leaves that list empty, and null throws. A duplicate ID appears twice in the array but has
     * one state entry.
     */
    public void initialise(Context context, Activity activity, String appID, String placementsR, String placementsI) {

        // Set references
        mActivity = activity;
        mContext = context;

        Log.d(TAG, "initialise | Tapjoy | AppID: "+appID+" | Config: "+placementsR+" | IConfig: "+placementsI+" | SDK Version: " +Tapjoy.getVersion());

        // Create the list of placement IDs from the input approvals string
        if(placementsR.length() > 0) {
            placementIDs = placementsR.split(",");
            for (int i = 0; i < placementIDs.length; i++)
                placementStatus.put(placementIDs[i], PopAds.AdRequestState.IDLE);
        }

        // Create the list of placement IDs from the input approvals string
        if(placementsI.length() > 0) {
            iPlacementIDs = placementsI.split(",");
            for (int i = 0; i < iPlacementIDs.length; i++)
                iPlacementStatus.put(iPlacementIDs[i], PopAds.AdRequestState.IDLE);
        }

        // Disable debug log
        Tapjoy.setDebugEnabled(false);

        // Set the activity in the Tapjoy SDK
        Tapjoy.setActivity(mActivity);

        // Configure Tapjoy so logs appear on the LogCat
        Hashtable<String, String> connectFlags = new Hashtable<String, String>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

        // Connect the app to the Tapjoy server
        Tapjoy.connect( mContext,
                appID,
                connectFlags,
                new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        Log.d(TAG, "initialise | Tapjoy Connect Success");
                    }
                    @Override
                    public void onConnectFailure() {
                        Log.d(TAG, "initialise | Tapjoy Connect Fail");
                    }
                });
    }

    /**
     * Interstitial is requested first, then rewarded.
     */
    public void request() {

        // Make the request
        request("i");
        request("r");
    }

    /**
     * Any adType other than "r" or "i" does nothing. Calls made before the connection completes
     * also do nothing, and onConnectSuccess does not repeat them.
     */
    public void request(String adType) {

        Log.d(TAG, "request | Ad Type: "+adType);

        // Check if there are any placements to request
        if(Tapjoy.isConnected() && placementIDs.length > 0 && adType.equals("r")) {

            // Get the current placement
            String placement = placementIDs[currentPlacementIndex];
            // Only IDLE or IDLEFAILED IDs are requested, so an ID that is INPROGRESS or LOADED is
            // never requested twice.
            Log.d(TAG, "request | Placement [R]: " + placement);

            // Get the status of the current placement
            PopAds.AdRequestState status = placementStatus.get(placement);

            // Check if this placement is ready for a new request
            if( status == PopAds.AdRequestState.IDLE ||
                    status == PopAds.AdRequestState.IDLEFAILED) {

                // Set the status to in-progress
                placementStatus.put(placement, PopAds.AdRequestState.INPROGRESS);

                // Request the placement if connected to Tapjoy server
                rewardedPlacement = Tapjoy.getPlacement( placement, this );
                rewardedPlacement.requestContent();

            }
        }

        // Check if there are any placements to request
        if(Tapjoy.isConnected() && iPlacementIDs.length > 0 && adType.equals("i")) {

            // Get the current placement
            String placement = iPlacementIDs[currentIPlacementIndex];
            Log.d(TAG, "request | Placement [I]: "+placement);

            // Get the status of the current placement
            PopAds.AdRequestState status = iPlacementStatus.get(placement);

            // Check if this placement is ready for a new request
            if( status == PopAds.AdRequestState.IDLE ||
                    status == PopAds.AdRequestState.IDLEFAILED) {

                // Set the status to in-progress
                iPlacementStatus.put(placement, PopAds.AdRequestState.INPROGRESS);

                // Request the placement if connected to Tapjoy server
                interstitialPlacement = Tapjoy.getPlacement( placement, this );
                interstitialPlacement.requestContent();

            }
        }
    }

    /**
     * An ID in both lists is treated as rewarded. The argument only selects the type: the
     * currently held object is shown, whatever its ID.
     */
    public void show(String placement) {

        Log.d(TAG, "show | Config: "+placement);

        // Check if the provided placement is valid
        if(placementStatus.containsKey(placement)) {

            // Check if the rewarded placement is ready to be shown
            if(rewardedPlacement != null && rewardedPlacement.isContentReady())
                rewardedPlacement.showContent();
        }

        // Check if the provided placement is valid
        else if(iPlacementStatus.containsKey(placement)) {

            // Check if the interstitial placement is ready to be shown
            if(interstitialPlacement != null && interstitialPlacement.isContentReady())
                interstitialPlacement.showContent();
        }
    }

    /**
     * An ID in neither list returns false.
     */
    public boolean isReady(String placement) {

        // Not ready by default
        boolean returnValue = false;

        // Check if a rewarded placement
        if(placementStatus.containsKey(placement)) {

            // Check if placement is ready
            if(rewardedPlacement != null)
                returnValue = rewardedPlacement.isContentReady();
        }

        // Check if a interstitial placement
        else if(iPlacementStatus.containsKey(placement)) {

            // Check if placement is ready
            if(interstitialPlacement != null)
                returnValue = interstitialPlacement.isContentReady();
        }

        // Return determined status
        return returnValue;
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
     * When no content is available, this follows the same rotation as onRequestFailure but sends
     * no onAdFailed.
     */
    public void onRequestSuccess(TJPlacement placement) {
        Log.d(TAG, "onRequestSuccess | " + placement.getName() + "| Content Available: " + placement.isContentAvailable() );

        // If content was success
        if(placement.isContentAvailable()) {

            // Nothing to request again: onContentReady follows once the content is cached
        }

        // If content was no success
        else {

            // Check if this was the rewarded placement object
            if (placement == rewardedPlacement) {

                // Handle the error
                Log.d(TAG, "onRequestFailure | Rewarded");
                placementStatus.put(placement.getName(), PopAds.AdRequestState.IDLEFAILED);
                // Example with 3 IDs: a failure at index 0 requests index 1. A failure at index 2
                // wraps to 0 and stops until the next request call.
                currentPlacementIndex++;

                // If there are placements remaining to try
                if (currentPlacementIndex >= placementIDs.length)
                    currentPlacementIndex = 0;
                else
                    request("r");
            }
            // Check if this was the interstitial placement object
            else if (placement == interstitialPlacement) {

                // Handle the error
                Log.d(TAG, "onRequestFailure | Interstitial");
                // Marked by the current index rather than by the placement's name.
                String id = iPlacementIDs[currentIPlacementIndex];
                iPlacementStatus.put(id, PopAds.AdRequestState.IDLEFAILED);
                currentIPlacementIndex++;

                // If there are placements remaining to try
                if (currentIPlacementIndex >= iPlacementIDs.length) {
                    currentIPlacementIndex = 0;
                } else
                    request("i");
            }
        }

        // If successful then do nothing as content display callback will trigger
    }

    public void onRequestFailure(TJPlacement placement, TJError error) {

        Log.d(TAG, "onRequestFailure | "+placement.getName());

        // Check if this was the rewarded placement object
        if(placement == rewardedPlacement) {

            // Handle the error
            Log.d(TAG, "onRequestFailure | Rewarded");
            placementStatus.put(placement.getName(), PopAds.AdRequestState.IDLEFAILED);
            // Same rotation as the no-content path: advance, then try the next ID or wrap to 0 and
            // stop.
            currentPlacementIndex++;

            // If there are placements remaining to try
            if( currentPlacementIndex >= placementIDs.length )
                currentPlacementIndex = 0;
            else
                request("r");
        }
        // Check if this was the interstitial placement object
        else if(placement == interstitialPlacement) {

            // Handle the error
            Log.d(TAG, "onRequestFailure | Interstitial");
            String id = iPlacementIDs[currentIPlacementIndex];
            iPlacementStatus.put(id, PopAds.AdRequestState.IDLEFAILED);
            currentIPlacementIndex++;

            // If there are placements remaining to try
            if( currentIPlacementIndex >= iPlacementIDs.length ) {
                currentIPlacementIndex = 0;
            }
            else
                request("i");
        }

        // Send a callback for the failed ad
        if(listener != null) {
            // Sent for every failure, including ones that already moved on to the next ID, and
            // ones from an object that matches neither field.
            listener.onAdFailed();
        }

    }

    /**
     * A placement matching neither field is still reported, with adType "".
     */
    public void onContentReady(TJPlacement placement) {

        Log.d(TAG, "onContentReady | "+placement.getName());

        // Default value
        String adType = "";

        // Check if this was the rewarded placement object
        if(placement == rewardedPlacement) {
            placementStatus.put(placement.getName(), PopAds.AdRequestState.LOADED);
            adType = "r";
        }

        // Check if this was the interstitial placement object
        else if(placement == interstitialPlacement) {
            iPlacementStatus.put(placement.getName(), PopAds.AdRequestState.LOADED);
            adType = "i";
        }

        // Send a callback for the loaded ad
        if(listener != null) {
            listener.onAdLoaded(placement.getName(), adType);
        }

    }

    public void onContentShow(TJPlacement placement) {

        Log.d(TAG, "onContentShow | "+placement.getName());

        // Default value
        String adType = "";

        // Check if this was the rewarded placement object
        if(placement == rewardedPlacement) {
            // The ID stays LOADED while showing, so request() skips it until dismiss resets it to
            // IDLE.
            placementStatus.put(placement.getName(), PopAds.AdRequestState.LOADED);
            adType = "r";
        }
        // Check if this was the interstitial placement object
        else if(placement == interstitialPlacement) {
            iPlacementStatus.put(placement.getName(), PopAds.AdRequestState.LOADED);
            adType = "i";
        }

        // Send a callback for the shown ad
        if(listener != null) {
            listener.onAdShown(placement.getName(), adType);
        }

    }

    /**
     * Any dismiss of a held object counts as success; this is not tied to onRewardRequest. The
     * state is reset and the list restarts at index 0, so the first ID is preferred again after
     * each show.
     */
    public void onContentDismiss(TJPlacement placement) {

        Log.d(TAG, "onContentDismiss | "+placement.getName());

        // Default value
        String adName = "-";
        String adType = "";
        boolean success = false;

        // Check if this was the rewarded placement object
        if(placement == rewardedPlacement) {

            // Set the success code
            success = true;
            // Declare the ready status
            placementStatus.put(placement.getName(), PopAds.AdRequestState.IDLE);
            adName = "Rewarded Video";
            adType = "r";
            currentPlacementIndex = 0;

            // Start off the next placement request
            request("r");
        }

        // Check if this was the interstitial placement object
        else if(placement == interstitialPlacement) {

            // Set the success code
            success = true;
            // Declare the ready status
            iPlacementStatus.put(placement.getName(), PopAds.AdRequestState.IDLE);
            adName = "Interstitial";
            adType = "i";
            currentIPlacementIndex = 0;

            // Start off the next placement request
            request("i");
        }

        // Add details for the closing advert
        JSONObject state = new JSONObject();
        try {
            state.put("adnet", "tapjoy");
            state.put("adnetplacement", placement.getName());
            state.put("adtype", adName);
        } catch (JSONException e) { }

        // Send a callback for the closed ad
        if(listener != null) {
            // The placement argument is null here; the placement name travels in the state JSON
            // instead.
            listener.onAdClosed(success, null, adType, state);
        }

    }

    public void onClick(TJPlacement placement) {

    }

    /**
     * Reward and purchase requests are only logged; callers learn of completion through
     * onAdClosed.
     */
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemID, int quantity) {
        Log.d(TAG, "onRewardRequest");
    }

    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productID) {
        Log.d(TAG, "onPurchaseRequest");
    }

    /**
     * Forwards activity lifecycle to Tapjoy; the host must call these from its own onStart and
     * onStop.
     */
    public void onStart(Activity thisActivity) {
        Log.d(TAG, "onStart: "+ thisActivity);
        Tapjoy.onActivityStart(thisActivity);
    }

    public void onStop(Activity thisActivity) {
        Log.d(TAG, "onStop: "+ thisActivity);
        Tapjoy.onActivityStop(thisActivity);
    }

    /**
     * Shows the held object for the type. Values other than "i" or "r", or content that is not
     * ready, do nothing.
     */
    public void showAdType(String adType) {

        Log.d(TAG, "showAdType | Type: "+adType);

        // Check for the interstitial type being displayed
        if(adType.equals("i") ) {
            // Check if ad exists and is ready
            if (interstitialPlacement != null && interstitialPlacement.isContentReady()) {
                // Show interstitial ad
                interstitialPlacement.showContent();
            }
        }
        // Check for the rewarded video type being displayed
        else if(adType.equals("r")) {
            // Check if ad exists and is ready
            if (rewardedPlacement != null && rewardedPlacement.isContentReady()) {
                // Show rewarded ad
                rewardedPlacement.showContent();
            }
        }

    }

    /**
     * Tapjoy takes consent as the string "1" or "0".
     */
    public void updateConsent(boolean consented) {

        // Check if consented
        if(consented)
            Tapjoy.setUserConsent("1");
        else
            Tapjoy.setUserConsent("0");

    }
}
