/*
 * Wraps the Snap Ad Kit to serve rewarded and interstitial ads from ordered lists of placement
 * IDs, plus a separate banner view. initialise splits the comma-separated ID lists, marks each ID
 * IDLE in a per-type state map, registers the app and installs one event listener; once the kit
 * reports init success, both types are requested. Each type loads only the ID at its current
 * index: a failure moves to the next ID and retries, a load success marks the ID LOADED and tells
 * the delegate, and a dismissal resets the index to the first ID and loads again. isReady and
 * getRequestState read those maps, while show and showAdType play whatever ad the kit has loaded.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.snap.adkit.dagger.AdKitApplication;
import com.snap.adkit.external.BannerView;
import com.snap.adkit.external.SnapAdClicked;
import com.snap.adkit.external.SnapAdDismissed;
import com.snap.adkit.external.SnapAdEventListener;
import com.snap.adkit.external.SnapAdImpressionHappened;
import com.snap.adkit.external.SnapAdInitSucceeded;
import com.snap.adkit.external.SnapAdKit;
import com.snap.adkit.external.SnapAdKitEvent;
import com.snap.adkit.external.SnapAdLoadFailed;
import com.snap.adkit.external.SnapAdLoadSucceeded;
import com.snap.adkit.external.SnapAdSize;
import com.snap.adkit.external.SnapAdVisible;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PopAdsSnap {
    private SnapAdKit snapAdKit;
    private PopAds.PopAdsBannerListener bannerListener;
    private PopAds.PopAdsListener listener;
    private Activity mActivity;
    /**
     * Rewarded IDs in fallback order; currentPlacementIndex points at the one being loaded or
     * shown.
     */
    private String[] placementIDs = {};
    private String[] iPlacementIDs = {};
    /**
     * State of each rewarded ID, keyed by ID; being a key here is also how events, show and
     * isReady decide a slot is rewarded.
     */
    private HashMap<String,PopAds.AdRequestState> placementStatus = new HashMap<String, PopAds.AdRequestState>();
    private HashMap<String,PopAds.AdRequestState> iPlacementStatus = new HashMap<String, PopAds.AdRequestState>();
    /**
     * Index into placementIDs; always kept below the array length by the wrap in the failure
     * handler.
     */
    private int currentPlacementIndex = 0;
    private int currentIPlacementIndex = 0;
    private BannerView banner;

    private boolean sdkInitialised;

    private String rewardedTestId = "07aaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa";
    private String interstitialTestId = "01aaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa";

    private static String TAG = "PopAdsSnap";

    public void setDelegate(PopAds.PopAdsListener popAdsListener) {
        this.listener = popAdsListener;
    }

    public void setBannerDelegate(PopAds.PopAdsBannerListener popAdsBannerListener) {
        this.bannerListener = popAdsBannerListener;
    }

    public void updateConsent(boolean hasConsed) {

    }

    /**
     * Must run before request, show or isReady, since those use snapAdKit and the placement arrays
     * set here. In test mode only the interstitial list is replaced by the single test ID; the
     * rewarded list is kept as given.
     */
    public void initialise(Context context, Activity activity, String siteID, String rewardedIDs, String interstitialIDs) {
        Log.d(TAG,"initialise | Snap | AppID: " + siteID + " | Placements[R]: " + rewardedIDs + " | Placements[I]: " + interstitialIDs + " | SDK Version: 1.1.0");
        this.mActivity = activity;
        if (PopAds.getInstance().getTestAdMode()) {
            interstitialIDs = interstitialTestId;
        }


        // AdKitApplication must be initialised with the activity before getSnapAdKit can return
        // the kit used below.
        AdKitApplication.init(this.mActivity);
        snapAdKit = AdKitApplication.getSnapAdKit();
        snapAdKit.init();
        snapAdKit.register(siteID, null);

        Log.d(TAG,"initialise | Snap SDK Initialised");

        // An empty string leaves the array empty, which makes request skip that type. IDs are
        // split on commas without trimming, so spaces become part of the ID.
        if (rewardedIDs.length() > 0) {
            placementIDs = rewardedIDs.split(",");
            for (int i = 0; i < placementIDs.length; i++) {
                placementStatus.put(placementIDs[i], PopAds.AdRequestState.IDLE);
            }
        }

        if (interstitialIDs.length() > 0) {
            iPlacementIDs = interstitialIDs.split(",");
            for (int i = 0; i < iPlacementIDs.length; i++) {
                iPlacementStatus.put(iPlacementIDs[i], PopAds.AdRequestState.IDLE);
            }
        }

        this.snapAdKit.setupListener(new SnapAdEventListener() {
            @Override
            public void onEvent(SnapAdKitEvent snapAdKitEvent, String slotId) {
                Log.d(TAG,"SnapAdEventListener | Event: " + snapAdKitEvent + " | String: " + slotId);
                // Init success starts the first load of both types, so no ad is requested before
                // the kit is ready.
                if (snapAdKitEvent instanceof SnapAdInitSucceeded) {
                    Log.d(TAG,"SnapAdInitSucceeded");
                    request();
                } else if (snapAdKitEvent instanceof SnapAdLoadSucceeded) {
                    Log.d(TAG,"SnapAdLoadSucceeded");
                    // The state changed is the one at the current index, not the one looked up by
                    // slotId, since only that ID was requested. Any slot not found among rewarded
                    // IDs is treated as interstitial here.
                    if (placementStatus.containsKey(slotId)) {
                        String placement = placementIDs[currentPlacementIndex];
                        placementStatus.put(placement,PopAds.AdRequestState.LOADED);
                        Log.d(TAG,"SnapAdLoadSucceeded [R]: " + placement);
                        if (listener != null) {
                            listener.onAdLoaded(placement, "r");
                        }
                    } else {
                        String placement = iPlacementIDs[currentIPlacementIndex];
                        iPlacementStatus.put(placement,PopAds.AdRequestState.LOADED);
                        Log.d(TAG,"SnapAdLoadSucceeded [I]: " + placement);
                        if (listener != null) {
                            listener.onAdLoaded(placement, "i");
                        }
                    }

                } else if (snapAdKitEvent instanceof SnapAdLoadFailed) {
                    // Try the next placement; after the last one, start over at the first
                    if (placementStatus.containsKey(slotId)) {
                        Log.d(TAG,"SnapAdLoadFailed [R]");
                        String placement = placementIDs[currentPlacementIndex];
                        placementStatus.put(placement,PopAds.AdRequestState.IDLEFAILED);
                        currentPlacementIndex += 1;
                        if (currentPlacementIndex >= placementIDs.length) {
                            currentPlacementIndex = 0;
                        } else {
                            request("r");
                        }
                    } else if (iPlacementStatus.containsKey(slotId)){
                        Log.d(TAG,"SnapAdLoadFailed [I]");
                        String placement = iPlacementIDs[currentIPlacementIndex];
                        iPlacementStatus.put(placement,PopAds.AdRequestState.IDLEFAILED);
                        currentIPlacementIndex += 1;
                        if (currentIPlacementIndex >= iPlacementIDs.length) {
                            currentIPlacementIndex = 0;
                        } else {
                            request("i");
                        }
                    }
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                } else if (snapAdKitEvent instanceof SnapAdVisible) {
                    Log.d(TAG,"SnapAdVisible");
                } else if (snapAdKitEvent instanceof SnapAdClicked) {
                    Log.d(TAG,"SnapAdClicked");
                } else if (snapAdKitEvent instanceof SnapAdImpressionHappened) {
                   Log.d(TAG,"SnapAdImpressionHappened");
                    if (listener != null) {
                        // Reported with a null placement, as "r" for a rewarded slot, else "i".
                        listener.onAdShown(null, placementStatus.containsKey(slotId) ? "r" : "i");
                    }
                } else if (snapAdKitEvent instanceof SnapAdDismissed) {
                    Log.d(TAG,"SnapAdDismissed");
                    if (placementStatus.containsKey(slotId)) {
                        Log.d(TAG,"SnapAdDismissed [R]");
                        // The dismissed ad's ID goes back to IDLE so request accepts it again.
                        String placement = placementIDs[currentPlacementIndex];
                        placementStatus.put(placement,PopAds.AdRequestState.IDLE);
                        JSONObject adData = new JSONObject();
                        try {
                            adData.put("adnet","snap");
                            adData.put("adnetplacement",placement);
                            adData.put("adtype","Rewarded");
                        } catch (JSONException e) {

                        }
                        // Going back to the first ID means the preferred placement is tried first
                        // for the next ad, even if an earlier one had failed.
                        currentPlacementIndex = 0;
                        request("r");

                        if (listener != null) {
                            // The first argument is always true for both types.
                            listener.onAdClosed(true, null,"r", adData);
                        }

                    } else if (iPlacementStatus.containsKey(slotId)){
                        Log.d(TAG,"SnapAdDismissed [I]");
                        String placement = iPlacementIDs[currentIPlacementIndex];
                        iPlacementStatus.put(placement,PopAds.AdRequestState.IDLE);
                        JSONObject adData = new JSONObject();
                        try {
                            adData.put("adnet","snap");
                            adData.put("adnetplacement",placement);
                            adData.put("adtype","Interstitial");
                        } catch (JSONException e) {

                        }
                        currentIPlacementIndex = 0;
                        request("i");

                        if (listener != null) {
                            listener.onAdClosed(true,null,"i", adData);
                        }
                    }

                }
            }
        });


    }

    /**
     * Loads one rewarded and one interstitial ad, each at its current index.
     */
    public void request() {
        request("r");
        request("i");
    }

    /**
     * Only "r" and "i" do anything; other values, or a type with no IDs, return without loading.
     * An ID already INPROGRESS or LOADED is not requested again, which prevents duplicate loads
     * for the same slot.
     */
    public void request(String type) {
        if (placementIDs.length > 0 && type.equals("r")) {
            String placement = placementIDs[currentPlacementIndex];
            Log.d(TAG, "request | Placement [R]: " + placement);

            PopAds.AdRequestState status = placementStatus.get(placement);
            Log.d(TAG, "request | Rewarded | Status: " + status);

            if ((status == PopAds.AdRequestState.IDLE) || (status == PopAds.AdRequestState.IDLEFAILED)) {
                placementStatus.put(placement, PopAds.AdRequestState.INPROGRESS);
                // The slot ID is set on the kit before loading, since the load call itself takes
                // no ID.
                this.snapAdKit.updateSlotId(placement);
                this.snapAdKit.loadRewarded();

            }
        }

        if (iPlacementIDs.length > 0 && type.equals("i")) {
            String placement = iPlacementIDs[currentIPlacementIndex];
            Log.d(TAG, "request | Placement [I]: " + placement);

            PopAds.AdRequestState status = iPlacementStatus.get(placement);
            Log.d(TAG, "request | Interstitial | Status: " + status);
            if ((status == PopAds.AdRequestState.IDLE) || (status == PopAds.AdRequestState.IDLEFAILED)) {
                iPlacementStatus.put(placement, PopAds.AdRequestState.INPROGRESS);
                this.snapAdKit.updateSlotId(placement);
                this.snapAdKit.loadInterstitial();

            }
        }

    }

    /**
     * IDs found in neither map are ignored. playAd takes no ID, so it plays whatever ad the kit
     * last loaded, whichever type was asked for.
     */
    public void show(String placement) {
        if (PopAds.getInstance().getTestAdMode()) {
            placement = interstitialTestId;
        }
        Log.d(TAG,"show | Config: " + placement);
        if (placementStatus.containsKey(placement)) {
            Log.d(TAG,"show | Start Rewarded | Slot: " + placement);
            this.snapAdKit.playAd();
        } else if (iPlacementStatus.containsKey(placement)){
            Log.d(TAG,"show | Start Interstital | Slot: " + placement);
            this.snapAdKit.playAd();
        }
    }

    /**
     * True only when the ID's state is LOADED; unknown IDs give false. In test mode the
     * interstitial test ID is checked whatever ID is passed.
     */
    public boolean isReady(String placement) {
        boolean adReady = false;
        if (PopAds.getInstance().getTestAdMode()) {
            placement = interstitialTestId;
        }
        Log.d(TAG,"isReady | Placement: " + placement);
        if (placementStatus.containsKey(placement)) {
            adReady = getRequestState(placement) == PopAds.AdRequestState.LOADED;
        } else if (iPlacementStatus.containsKey(placement)) {
            adReady = getRequestState(placement) == PopAds.AdRequestState.LOADED;
        }
        Log.d(TAG,"isReady | Placement: " + placement + " | Status: " + adReady);
        return adReady;
    }

    /**
     * Unknown IDs report IDLE. In test mode the key used for the map lookup becomes the test ID of
     * the type that matched.
     */
    public PopAds.AdRequestState getRequestState(String placement) {
        PopAds.AdRequestState status = PopAds.AdRequestState.IDLE;

        if (placementStatus.containsKey(placement)) {
            if (PopAds.getInstance().getTestAdMode()) {
                placement = rewardedTestId;
            }
            status = placementStatus.get(placement);
        } else if (iPlacementStatus.containsKey(placement)) {
            if (PopAds.getInstance().getTestAdMode()) {
                placement = interstitialTestId;
            }
            status = iPlacementStatus.get(placement);
        }

        return status;
    }

    /**
     * Both types call the same playAd; any other string does nothing.
     */
    public void showAdType(String adType) {
        Log.d(TAG,"showAdType | Type: " + adType);

        if (adType.equals("i")) {
            this.snapAdKit.playAd();
        } else if (adType.equals("r")) {
            this.snapAdKit.playAd();
        }
    }

    /**
     * Each call destroys and removes the previous banner, then builds a new BannerView and
     * replaces the field. The view is added to the container only after its own load succeeds.
     * onAdLoaded fires on that success and again on impression.
     */
    public void showBanner(String placementID, RelativeLayout adContainer) {
        Log.d( this.TAG,"showBanner | PlacementID: " + placementID );
        try {
            // The old view is destroyed before its reference is replaced below, since after that
            // line it could not be reached.
            removeBanner();
            // this.banner still holds the old view here, so this must run before the field is
            // reassigned; on the first call it is null.
            adContainer.removeView(this.banner);
            // Kept final so the listener below adds this exact view, not whatever this.banner
            // holds by the time loading finishes.
            final BannerView bannerView = new BannerView(this.mActivity);
            this.banner = bannerView;
            this.banner.setupListener(new SnapAdEventListener() {
                @Override
                public void onEvent(SnapAdKitEvent snapAdKitEvent, String slotId) {
                    Log.d(TAG,"SnapAdEventListener [Banner] | Event: " + snapAdKitEvent + " | String: " + slotId);
                    if (snapAdKitEvent instanceof SnapAdImpressionHappened) {
                        Log.d(TAG,"SnapAdImpressionHappened [Banner]: " + slotId);
                        JSONObject adData = new JSONObject();
                        try {
                            adData.put("adnet", "ogury");
                            adData.put("adnetplacement", placementID);
                            adData.put("adtype", "Banner");
                        } catch (JSONException e) {

                        }
                        if (bannerListener != null) {
                            bannerListener.onAdLoaded();
                        }
                    } else if (snapAdKitEvent instanceof SnapAdLoadSucceeded) {
                        Log.d(TAG,"SnapAdLoadSucceeded [Banner]: " + slotId);
                                // The view is added on the UI thread because Android views may
                                // only be changed there, and this callback is not guaranteed to
                                // run on it.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adContainer.addView(bannerView);
                                    }
                                });

                        if (bannerListener != null) {
                            bannerListener.onAdLoaded();
                        }
                    } else if (snapAdKitEvent instanceof SnapAdLoadFailed) {
                        Log.d(TAG,"SnapAdLoadFailed [Banner]: " + slotId);

                        if (bannerListener != null) {
                            bannerListener.onAdLoadFail();
                        }
                    } else if (snapAdKitEvent instanceof SnapAdClicked) {
                        Log.d(TAG,"SnapAdClicked [Banner]: " + slotId);

                        if (bannerListener != null) {
                            bannerListener.onAdClick();
                        }
                    }
                }
            });

            // Slot and size are set before loadAd so the request uses them.
            this.banner.updateSlotId(placementID);
            this.banner.setAdSize(SnapAdSize.BANNER);
            this.banner.loadAd();

        } catch (Exception e) {
            // Any failure while building or loading is only logged; bannerListener is not told.
            Log.d(TAG,"showBanner | Exception: " + e);
        }
    }

    /**
     * Destroys the view but leaves the field set and does not detach it from its container;
     * showBanner removes it from the container itself.
     */
    public void removeBanner() {
        if (this.banner != null) {
            this.banner.destroy();
        }
    }
}
