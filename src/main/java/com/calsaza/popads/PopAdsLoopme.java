/*
 * Wraps the LoopMe SDK so the app can load and show two groups of LoopMe interstitials, a rewarded
 * group tagged "r" and an interstitial group tagged "i", each given as a comma-separated ID
 * string. initialise stores both strings and starts SDK initialisation; only
 * onSdkInitializationSuccess turns them into ID arrays, per-ID interstitial objects and IDLE
 * states, and only then does request do anything. Each group loads just the ID at its current
 * index, which moves to the next ID on a load failure and returns to the first on hide. SDK
 * callbacks update the per-ID states and pass events on to the PopAds listener.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.loopme.LoopMeInterstitial;
import com.loopme.LoopMeSdk;
import com.loopme.common.LoopMeError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PopAdsLoopme implements LoopMeSdk.LoopMeSdkListener, LoopMeInterstitial.Listener {
    private static String TAG = "PopAdsLoopme";

    // Placements
    private String[] placementIDs = {};
    /**
     * Both ID arrays stay empty until SDK initialisation succeeds, so index-based reads before
     * then are skipped by their length checks.
     */
    private String[] iPlacementIDs = {};
    private String mConfig;
    private String mIConfig;
    // Loop Me
    private Activity mActivity;
    /**
     * The two status maps also classify an ID: each callback checks which map holds the ID to
     * decide between "r" and "i", trying the rewarded map first.
     */
    private HashMap<String, PopAds.AdRequestState> placementStatus = new HashMap<String, PopAds.AdRequestState>();
    private HashMap<String, PopAds.AdRequestState> iPlacementStatus = new HashMap<String, PopAds.AdRequestState>();
    /**
     * Index into placementIDs of the one rewarded ID that request and showAdType use; it always
     * stays inside the array because every increment wraps to 0.
     */
    private int currentPlacementIndex = 0;
    private int currentIPlacementIndex = 0;
    /**
     * One map serves both groups; if an ID appears in both lists, the interstitial loop writes it
     * last and replaces the rewarded entry.
     */
    private HashMap<String, LoopMeInterstitial> placements = new HashMap<String, LoopMeInterstitial>();
    // Delegate
    private PopAds.PopAdsListener listener;

    /**
     * Set only by a successful SDK start; while false, request just logs and returns.
     */
    private boolean sdkInitialised = false;




    public void setDelegate(PopAds.PopAdsListener popAdsListener) {
        this.listener = popAdsListener;
    }


    /**
     * Neither ID string may be null outside test mode, because the success callback calls length()
     * on both.
     */
    public void initialise(Context context, Activity mainActivity, String appID, String placementID, String iPlacementID) {
        Log.d(TAG, "initialise | LoopMe | AppID: " + appID + " | Placements[R]: " + placementID + " | Placements[I]: " + iPlacementID + " | SDK Version: 18.8.0.1");
        mActivity = mainActivity;
        mConfig = placementID;
        mIConfig = iPlacementID;

        // [TEST] If testmode is set, load test placement
        if (PopAds.getInstance().getTestAdMode()) {
            Log.d(TAG, "initialise | LoopMe | TEST AD MODE [AppID: " + "test_interstitial_p" + "]");
            mConfig = "test_interstitial_p";
            mIConfig = "test_interstitial_p";        }

        // Setup SDK
        LoopMeSdk.Configuration conf = new LoopMeSdk.Configuration();
        // The result arrives later through this object's SDK listener methods; if initialisation
        // fails, no interstitial objects are ever built.
        LoopMeSdk.initialize(mActivity, conf, this);
    }





    /* INTERSTITIAL ADS */

    public void request() {
        // Tries one load per group; either call may do nothing, depending on that group's state.
        request("r");
        request("i");
    }

    /**
     * Only "r" or "i" do anything. A load starts only when the current ID is IDLE or IDLEFAILED,
     * so LOADED and INPROGRESS IDs are left alone.
     */
    public void request(String adType) {
        if (sdkInitialised) {

            // [Rewarded] Request ad if its idle/idlefailed
            if (placementIDs.length > 0 && adType.equals("r")) {
                String placementID = placementIDs[currentPlacementIndex];
                PopAds.AdRequestState status = placementStatus.get(placementID);
                Log.d(TAG, "request [R] | PlacementIndex: " + currentPlacementIndex + " | PlacementId: " + placementID + " | Request State: " + status);
                LoopMeInterstitial placement = placements.get(placementID);
                if (placement != null ) {
                    if ((status == PopAds.AdRequestState.IDLE || status == PopAds.AdRequestState.IDLEFAILED)) {
                        // Marked INPROGRESS before load() so that a second request made while this
                        // load is in flight does not start another one.
                        placementStatus.put(placementID, PopAds.AdRequestState.INPROGRESS);
                        Log.d(TAG, "request [R] | Load | Config: " + placement.getAppKey());
                        placement.load();
                    }
                }
            }

            // [Interstitial] Request ad if its idle/idlefailed
            if (iPlacementIDs.length > 0 && adType.equals("i")) {
                String iPlacementID = iPlacementIDs[currentIPlacementIndex];
                PopAds.AdRequestState status = iPlacementStatus.get(iPlacementID);
                Log.d(TAG, "request [I] | IPlacementIndex: " + currentIPlacementIndex + " | IPlacementId: " + iPlacementID + " | IRequest State: " + status);
                LoopMeInterstitial placement = placements.get(iPlacementID);
                if (placement != null) {
                    // Same state test as the rewarded branch, reading the map twice instead of
                    // using the status already fetched.
                    if ((iPlacementStatus.get(iPlacementID) == PopAds.AdRequestState.IDLE ||  iPlacementStatus.get(iPlacementID) == PopAds.AdRequestState.IDLEFAILED)) {
                        iPlacementStatus.put(iPlacementID, PopAds.AdRequestState.INPROGRESS);
                        Log.d(TAG, "request [I] | Load | Config: " + placement.getAppKey());
                        placement.load();
                    }
                }
            }
        }
        else
        {
            Log.d(TAG, "request | SDK not ready");
        }
    }

    public void show(String placementID) {
        Log.d(TAG, "show | Config: " + placementID);
        // Looks up the given ID rather than the current index; an unknown ID or one that is not
        // ready shows nothing.
        if (placementStatus.containsKey(placementID)) {
            LoopMeInterstitial placement = placements.get(placementID);
            if (placement != null) {
                if (placement.isReady()) {
                    placement.show();
                }
            }
        } else if (iPlacementStatus.containsKey(placementID)) {
            LoopMeInterstitial placement = placements.get(placementID);
            if (placement != null) {
                if (placement.isReady()) {
                    placement.show();
                }
            }
        }
    }

    /**
     * Returns false for IDs in neither group and for IDs with no interstitial object.
     */
    public boolean isReady(String adID) {
        Log.d(TAG, "isReady | Placement: " + adID);
        boolean result = false;
        if (placementStatus.containsKey(adID)) {
            LoopMeInterstitial placement = placements.get(adID);
            if (placement != null) {
                Log.d(TAG, "isReady | Placement [R]: " + adID + " | " + placement.toString());
                result = placement.isReady();
            }
        } else if (iPlacementStatus.containsKey(adID)) {
            LoopMeInterstitial placement = placements.get(adID);
            if (placement != null) {
                Log.d(TAG, "isReady | Placement [I]: " + adID + " | " + placement.toString());
                result = placement.isReady();
            }
        }
        Log.d(TAG, "isReady | Placement: " + adID + " | Status: " + result);
        return result;
    }

    public void updateConsent(boolean provided) {
    }

    // LoopMeSdkListener
    @Override
    public void onSdkInitializationSuccess() {
        Log.d(TAG, "onSdkInitializationSuccess");
        // The empty check matters because splitting an empty string yields one empty ID rather
        // than none.
        if (mConfig.length() > 0) {
            // Each "|" becomes "/" before splitting on commas, so "a|1,b|2" gives the IDs "a/1"
            // and "b/2".
            placementIDs = mConfig.replace("|", "/").split(",");
            for (int i = 0; i < placementIDs.length; i++) {
                placementStatus.put(placementIDs[i], PopAds.AdRequestState.IDLE);
                LoopMeInterstitial placement = LoopMeInterstitial.getInstance(placementIDs[i], mActivity);
                placement.setListener(this);
                placement.useMobileNetworkForCaching(true);
                placements.put(placementIDs[i], placement);
            }
        }
        if (mIConfig.length() > 0) {
            iPlacementIDs = mIConfig.replace("|", "/").split(",");
            for (int i = 0; i < iPlacementIDs.length; i++) {
                iPlacementStatus.put(iPlacementIDs[i], PopAds.AdRequestState.IDLE);
                LoopMeInterstitial placement = LoopMeInterstitial.getInstance(iPlacementIDs[i], mActivity);
                placement.setListener(this);
                placement.useMobileNetworkForCaching(true);
                placements.put(iPlacementIDs[i], placement);
            }
        }
        // Raised only after both groups are built, so request never sees a half-filled group.
        sdkInitialised = true;
    }

    @Override
    public void onSdkInitializationFail(int errorCode, String errorMessage) {
        Log.d(TAG, "onSdkInitializationFail | Error: " + errorMessage);
    }

    // LoopMeInterstitialListener
    public void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial interstitial) {
        // Stays empty when the loaded ID is in neither status map, and that empty value is still
        // sent to the listener.
        String adType = "";
        Log.d(TAG, "onLoopMeInterstitialLoadSuccess | Placement: " + interstitial.getAppKey() +  " | Ready: " + interstitial.isReady() + " | " + interstitial.toString());
        if (placementStatus.containsKey(interstitial.getAppKey())) {
            placementStatus.put(interstitial.getAppKey(), PopAds.AdRequestState.LOADED);
            adType = "r";
            Log.d(TAG, "onLoopMeInterstitialLoadSuccess | Placement: " + interstitial.getAppKey() +  " | Ready: " + interstitial.isReady() + " | " + interstitial.toString());
        }  else if (iPlacementStatus.containsKey(interstitial.getAppKey())) {
            iPlacementStatus.put(interstitial.getAppKey(), PopAds.AdRequestState.LOADED);
            adType = "i";
            Log.d(TAG, "onLoopMeInterstitialLoadSuccess | Placement: " + interstitial.getAppKey() +  " | Ready: " + interstitial.isReady() + " | " + interstitial.toString());
        }
        if (listener != null) {
            listener.onAdLoaded(interstitial.getAppKey(), adType);
        }
    }

    public void onLoopMeInterstitialLoadFail(LoopMeInterstitial interstitial, LoopMeError error) {
        Log.d(TAG, "onLoopMeInterstitialLoadFail | Placement: " + interstitial.getAppKey() + " | Error: " + error.getMessage());
        if (placementStatus.containsKey(interstitial.getAppKey())) {
            Log.d(TAG, "onLoopMeInterstitialLoadFail | Rewarded | PlacementIndex: " + currentPlacementIndex);
            // Marks the ID at the current index as failed, not the key of the interstitial that
            // reported the failure, and then moves the index on.
            String placementID = placementIDs[currentPlacementIndex];
            placementStatus.put(placementID, PopAds.AdRequestState.IDLEFAILED);
            // Wraps around the list: with three IDs the index goes 2, 3, then back to 0, so the
            // next request tries the first ID again.
            currentPlacementIndex++;
            if (currentPlacementIndex >= placementIDs.length) {
                currentPlacementIndex = 0;
            }
        } else if (iPlacementStatus.containsKey(interstitial.getAppKey())) {
            Log.d(TAG, "onLoopMeInterstitialLoadFail | Interstitial | PlacementIndex: " + currentIPlacementIndex);
            String iPlacementID = iPlacementIDs[currentIPlacementIndex];
            iPlacementStatus.put(iPlacementID, PopAds.AdRequestState.IDLEFAILED);
            currentIPlacementIndex++;
            if (currentIPlacementIndex >= iPlacementIDs.length) {
                currentIPlacementIndex = 0;
            }
        }
        if (listener != null) {
            // The listener is told only that a load failed, with no ID or group; no new load
            // starts here.
            listener.onAdFailed();
        }
    }



    /**
     * Reports the show with its placement ID, as "i" for an interstitial placement, else "r".
     */
    public void onLoopMeInterstitialShow(LoopMeInterstitial interstitial) {
        Log.d(TAG, "onLoopMeInterstitialShow");
        if (listener != null) {
            listener.onAdShown(interstitial.getAppKey(), iPlacementStatus.containsKey(interstitial.getAppKey()) ? "i" : "r");
        }
    }

    /**
     * Closing an ad resets its group's index to 0 and its state to IDLE, so the next request
     * reloads from the first ID of that list.
     */
    public void onLoopMeInterstitialHide(LoopMeInterstitial interstitial) {
        Log.d(TAG, "onLoopMeInterstitialHide");
        String adType = "-";
        String adTypeSelector = "";
        // Stays false, with an empty selector and adtype "-", for IDs in neither group.
        boolean callback = false;
        if (placementStatus.containsKey(interstitial.getAppKey())) {
            currentPlacementIndex = 0;
            placementStatus.put(interstitial.getAppKey(), PopAds.AdRequestState.IDLE);
            adType = "Rewarded Video";
            adTypeSelector = "r";
            callback = true;
        } else if (iPlacementStatus.containsKey(interstitial.getAppKey())) {
            currentIPlacementIndex = 0;
            iPlacementStatus.put(interstitial.getAppKey(), PopAds.AdRequestState.IDLE);
            adType = "Interstitial";
            adTypeSelector = "i";
            callback = true;
        }
        JSONObject extras = new JSONObject();
        // A failed put only leaves the extras partly filled; the close event is still sent.
        try {
            extras.put("adnet", "loopme");
            extras.put("adnetplacement", interstitial.getAppKey());
            extras.put("adtype", adType);
        } catch (JSONException e) { }
        if (listener != null) {
            listener.onAdClosed(callback, null, adTypeSelector, extras);
        }
    }

    public void onLoopMeInterstitialClicked(LoopMeInterstitial interstitial) {
        Log.d(TAG, "onLoopMeInterstitialClicked");
    }

    public void onLoopMeInterstitialLeaveApp(LoopMeInterstitial interstitial) {
        Log.d(TAG, "onLoopMeInterstitialLeaveApp");
    }

    /**
     * An expired ad goes back to IDLE so that the next request reloads it; the listener hears
     * nothing.
     */
    public void onLoopMeInterstitialExpired(LoopMeInterstitial interstitial) {
        Log.d(TAG, "onLoopMeInterstitialExpired");
        if (placementStatus.containsKey(interstitial.getAppKey())) {
            placementStatus.put(interstitial.getAppKey(), PopAds.AdRequestState.IDLE);
        } else if (iPlacementStatus.containsKey(interstitial.getAppKey())) {
            iPlacementStatus.put(interstitial.getAppKey(), PopAds.AdRequestState.IDLE);
        }
    }

    public void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial interstitial) {
        Log.d(TAG, "onLoopMeInterstitialVideoDidReachEnd");
    }




    // Status
    public PopAds.AdRequestState getRequestState(String adID) {
        // Unknown IDs report IDLE. The interstitial lookup below only feeds the log and does not
        // change the result.
        PopAds.AdRequestState status = PopAds.AdRequestState.IDLE;
        if (placementStatus.containsKey(adID)) {
            status = placementStatus.get(adID);
        } else if (iPlacementStatus.containsKey(adID)) {
            status = iPlacementStatus.get(adID);
        }
        if (placements.containsKey(adID)) {
            LoopMeInterstitial placement = placements.get(adID);
            Log.d(TAG, "getRequestState | ID: " + adID + " | Status: " + placement.isReady() + " | Object: " + placement.toString());
        }
        return status;
    }

    // Custom
    public void showAdType(String adType) {
        Log.d(TAG, "showAdType | Type: " + adType);
        if (adType.equals("i")) {
            // This early return keeps index 0 from being read from an empty array before
            // initialisation or when no IDs were set.
            if (iPlacementIDs.length == 0) {
                return;
            }
            String iPlacementID = iPlacementIDs[currentIPlacementIndex];
            LoopMeInterstitial placement = placements.get(iPlacementID);
            if (placement != null) {
                if (placement.isReady()) {
                    placement.show();
                }
            }
        } else if (adType.equals("r")) {
            if (placementIDs.length == 0) {
                return;
            }
            String placementID = placementIDs[currentPlacementIndex];
            LoopMeInterstitial placement = placements.get(placementID);
            if (placement != null) {
                if (placement.isReady()) {
                    placement.show();
                }
            }
        }
    }
}
