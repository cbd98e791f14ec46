/*
 * Wraps the Ogury SDK for rewarded video, interstitial, banner and thumbnail ads and reports their
 * events to PopAds listeners. initialise splits comma-separated placement lists into per-placement
 * state maps. Unless full consent mode is on, it also starts the SDK, builds the rewarded and
 * interstitial listeners and sets sdkReady, which request needs before it loads anything. Each
 * full-screen type walks its placement list through its own index: a load error moves to the next
 * placement and requests it, and a close resets to the first placement and requests again. Banners
 * and thumbnails are created on demand and keep their own callbacks.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import com.ogury.cm.OguryChoiceManagerExternal;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryBannerAdSize;
import com.ogury.ed.OguryBannerAdView;
import com.ogury.ed.OguryBannerCallback;
import com.ogury.ed.OguryInterstitialAd;
import com.ogury.ed.OguryInterstitialAdListener;
import com.ogury.ed.OguryOptinVideoAd;
import com.ogury.ed.OguryOptinVideoAdListener;
import com.ogury.ed.OguryReward;
import com.ogury.ed.OguryThumbnailAd;
import com.ogury.ed.OguryThumbnailAdListener;
import com.ogury.ed.OguryThumbnailGravity;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PopAdsOgury {
    private static String TAG = "PopAdsOgury";
    private Context mContext;
    private Activity mActivity;
    private PopAds.PopAdsListener listener;
    private PopAds.PopAdsBannerListener bannerListener;

    private String mAppId;

    /**
     * Rewarded placement IDs in the order they are tried, parsed from punitIds in initialise;
     * while empty, request skips rewarded loads entirely.
     */
    private String[] placementIDs;
    /**
     * Interstitial placement IDs in the order they are tried, parsed from iPunitIds in initialise.
     */
    private String[] iPlacementIDs;
    /**
     * Only the most recently requested ad of each type is kept, so isReady and show ask this one
     * object whichever placement name of that type they are given.
     */
    private OguryOptinVideoAd rewardedAd;
    private OguryInterstitialAd interstitial;
    private OguryBannerAdView banner;
    private OguryThumbnailAd thumbnailAd;

    /**
     * Set by onAdRewarded, cleared by show (not by showAdType) and passed as the first argument of
     * the rewarded onAdClosed.
     */
    private boolean rewarded;
    /**
     * Set when showThumbnailAd is called before a thumbnail is loaded, so the thumbnail's
     * onAdLoaded shows it as soon as it arrives.
     */
    private boolean showThumbnailOnceLoaded;
    /**
     * Set only in post-consent mode after Ogury.start; while false, request does nothing.
     */
    private boolean sdkReady = false;
    private PopAds.AdRequestState requestState = PopAds.AdRequestState.IDLE;
    private PopAds.AdRequestState iRequestState = PopAds.AdRequestState.IDLE;
    /**
     * Load state per rewarded placement ID. Its keys also decide whether isReady, show and
     * getRequestState treat a name as rewarded.
     */
    private HashMap<String, PopAds.AdRequestState> placementStatus;
    private HashMap<String, PopAds.AdRequestState> iPlacementStatus;
    /**
     * Position in placementIDs of the placement being loaded or shown. The SDK callbacks carry no
     * placement, so they read this index to know which entry to update.
     */
    private int currentPlacementIndex;
    private int currentIPlacementIndex;

    public PopAdsOgury() {
        placementIDs = new String[]{};
        placementStatus = new HashMap<>();
        iPlacementIDs = new String[]{};
        iPlacementStatus = new HashMap<>();
        currentPlacementIndex = 0;
        currentIPlacementIndex = 0;
    }

    public void setBannerDelegate(PopAds.PopAdsBannerListener delegate) {
        bannerListener = delegate;
    }

    public void setDelegate(PopAds.PopAdsListener delegate) {
        listener = delegate;
    }

    public void initialise(Context context, Activity activity, String appId, String punitIds, String iPunitIds) {
        Log.d(TAG,"initialise | Ogury | AppID: "+appId+" | Config: "+punitIds+" | IConfig: "+iPunitIds+" | SDK Version: "+ com.ogury.sdk.Ogury.getSdkVersion());
        mActivity = activity;
        mContext = context;
        mAppId = appId;

        // An empty string leaves that type with no placements, so nothing of that type is ever
        // requested. The split does no trimming, and duplicate IDs share one map entry.
        if (punitIds.length() > 0) {
            placementIDs = punitIds.split(",");
            for (int i = 0; i < placementIDs.length; i++) {
                placementStatus.put(placementIDs[i], PopAds.AdRequestState.IDLE);
            }
        }
        if (iPunitIds.length() > 0) {
            iPlacementIDs = iPunitIds.split(",");
            for (int i = 0; i < iPlacementIDs.length; i++) {
                iPlacementStatus.put(iPlacementIDs[i], PopAds.AdRequestState.IDLE);
            }
        }
        // In full consent mode the SDK is not started here and sdkReady stays false, so request
        // does nothing on this path.
        if (PopAds.getInstance().getFullConsentMode() == 1) {
            Log.d(TAG,"Start Ogury - Full Consent Model");
        }
        else {
            Log.d(TAG,"Start Ogury - Post Consent Model");
            Ogury.start(new OguryConfiguration.Builder(mContext, mAppId).build());
            // The listeners must exist before the first request, because request attaches them to
            // each new ad object.
            setupPlacements();
            sdkReady = true;
        }
    }

    /**
     * Stores only the activity and context that the thumbnail methods need; it neither starts the
     * SDK nor parses placements.
     */
    public void initialiseForThumbnail(Context context, Activity activity) {
        Log.d(TAG,"initialiseForThumbnail | SDK Version: "+ com.ogury.sdk.Ogury.getSdkVersion());
        mActivity = activity;
        mContext = context;
    }

    /**
     * A listener is built only for a type that has placements, matching the same non-empty check
     * in request, which is the only place the listeners are used.
     */
    private void setupPlacements() {
        if (placementIDs.length > 0) {
            presageOptinVideoCallback = new OguryOptinVideoAdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(TAG,"Rewarded | onAdLoaded");
                    // The loaded placement is taken to be the one at the current index.
                    String pID = placementIDs[currentPlacementIndex];
                    placementStatus.put(pID,PopAds.AdRequestState.LOADED);
                    if (listener != null) {
                        listener.onAdLoaded(pID,"r");
                    }
                }

                @Override
                public void onAdDisplayed() {
                    Log.d(TAG,"Rewarded | onAdDisplayed");
                    if (listener != null) {
                        listener.onAdShown(null,"r");
                    }
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG,"Rewarded | onAdClosed");
                    String pID = placementIDs[currentPlacementIndex];
                    placementStatus.put(pID,PopAds.AdRequestState.IDLE);
                    JSONObject candy = new JSONObject();
                    try {
                        candy.put("adnet","ogury");
                        candy.put("adnetplacement",pID);
                        candy.put("adtype","Rewarded Video");
                    } catch (JSONException e) {}
                    // Resetting before requesting makes the next load start again from the first
                    // placement in the list.
                    currentPlacementIndex = 0;
                    // The next rewarded ad is preloaded right after this one closes, before the
                    // listener hears about the close.
                    request("r");
                    if (listener != null) {
                        listener.onAdClosed(rewarded,null,"r",candy);
                    }
                }

                @Override
                public void onAdError(OguryError error) {
                    Log.d(TAG,"Rewarded | onAdError | Code: "+error.getErrorCode()+" ["+error.getLocalizedMessage()+"]");
                    String pID = placementIDs[currentPlacementIndex];
                    placementStatus.put(pID,PopAds.AdRequestState.IDLEFAILED);
                    // Example with two IDs: an error on index 0 moves to 1 and requests it at
                    // once; an error on 1 wraps to 0 and stops, leaving the next try to a later
                    // request call.
                    currentPlacementIndex++;
                    if (currentPlacementIndex >= placementIDs.length) {
                        currentPlacementIndex = 0;
                    } else {
                        request("r");
                    }
                    if (listener != null) {
                        // Fired for every placement error, including ones that are then retried on
                        // the next placement.
                        listener.onAdFailed();
                    }
                }

                @Override
                public void onAdRewarded(OguryReward oguryReward) {
                    Log.d(TAG,"Rewarded | onAdRewarded");
                    rewarded = true;
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG,"Rewarded | onAdClicked");
                }
            };
        }
        if (iPlacementIDs.length > 0) {
            presageInterstitialCallback = new OguryInterstitialAdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(TAG,"Interstitial | onAdLoaded");
                    String pID = iPlacementIDs[currentIPlacementIndex];
                    iPlacementStatus.put(pID, PopAds.AdRequestState.LOADED);
                    if (listener != null) {
                        listener.onAdLoaded(pID,"i");
                    }
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG,"Interstitial | onAdClicked");
                }

                @Override
                public void onAdError(OguryError error) {
                    Log.d(TAG,"Interstitial | onAdError | Code: "+error.getErrorCode());
                    String pID = iPlacementIDs[currentIPlacementIndex];
                    iPlacementStatus.put(pID,PopAds.AdRequestState.IDLEFAILED);
                    // Same fallback as rewarded: advance and retry, or wrap to the first placement
                    // and stop after the last one fails.
                    currentIPlacementIndex++;
                    if (currentIPlacementIndex >= iPlacementIDs.length) {
                        currentIPlacementIndex = 0;
                    } else {
                        request("i");
                    }
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG,"Interstitial | onAdClosed");
                    String pID = iPlacementIDs[currentIPlacementIndex];
                    iPlacementStatus.put(pID,PopAds.AdRequestState.IDLE);
                    JSONObject candy = new JSONObject();
                    try {
                        candy.put("adnet","ogury");
                        candy.put("adnetplacement",pID);
                        candy.put("adtype","Interstitial");
                    } catch (JSONException e) {}
                    // Restart from the first interstitial placement and preload it before
                    // reporting the close.
                    currentIPlacementIndex = 0;
                    request("i");
                    if (listener != null) {
                        // Interstitials always pass true as the first argument, while rewarded
                        // passes the reward flag.
                        listener.onAdClosed(true,null,"i",candy);
                    }
                }

                @Override
                public void onAdDisplayed() {
                    Log.d(TAG,"Interstitial | onAdDisplayed");
                    if (listener != null) {
                        listener.onAdShown(null,"i");
                    }
                }
            };
        }
    }

    /**
     * Built by setupPlacements. Each stays null when its type has no placements, and request never
     * uses it in that case.
     */
    private OguryOptinVideoAdListener presageOptinVideoCallback;
    private OguryInterstitialAdListener presageInterstitialCallback;

    /**
     * Requests both types; each half does nothing for a type with no placements or before the SDK
     * is ready.
     */
    public void request() {
        request("i");
        request("r");
    }

    /**
     * name is the type letter, "r" or "i"; any other value does nothing.
     */
    public void request(String name) {
        if (sdkReady && placementIDs.length > 0 && name.equals("r")) {
            String pID = placementIDs[currentPlacementIndex];
            Log.d(TAG,"request | Placement [R]: "+pID);
            PopAds.AdRequestState requestState = placementStatus.get(pID);
            // Only an idle or previously failed placement starts a load, so repeated calls while a
            // load is in progress or already loaded don't start another one.
            if (requestState == PopAds.AdRequestState.IDLE || requestState == PopAds.AdRequestState.IDLEFAILED) {
                placementStatus.put(pID,PopAds.AdRequestState.INPROGRESS);
                // A new ad object replaces the previous one on each load.
                rewardedAd = new OguryOptinVideoAd(mActivity, pID);
                rewardedAd.setListener(presageOptinVideoCallback);
                rewardedAd.load();
            }
        }
        if (sdkReady && iPlacementIDs.length > 0 && name.equals("i")) {
            String pID = iPlacementIDs[currentIPlacementIndex];
            Log.d(TAG,"request | Placement [I]: "+pID);
            PopAds.AdRequestState requestState = iPlacementStatus.get(pID);
            if (requestState == PopAds.AdRequestState.IDLE || requestState == PopAds.AdRequestState.IDLEFAILED) {
                iPlacementStatus.put(pID,PopAds.AdRequestState.INPROGRESS);
                interstitial = new OguryInterstitialAd(mActivity, pID);
                interstitial.setListener(presageInterstitialCallback);
                interstitial.load();
            }
        }
    }

    /**
     * name is a placement ID, not a type letter. The map that holds it picks the type, and then
     * the kept ad object of that type reports whether it is loaded. Unknown names and types with
     * no ad object yet give false.
     */
    public boolean isReady(String name) {
        boolean result = false;
        Log.d(TAG,"isReady | Config: "+name);
        if (placementStatus.containsKey(name)) {
            if (rewardedAd != null) {
                result = rewardedAd.isLoaded();
            }
        }
        else if (iPlacementStatus.containsKey(name)) {
            if (interstitial != null) {
                result = interstitial.isLoaded();
            }
        }
        return result;
    }

    public void show(String name) {
        // Cleared before showing so the rewarded onAdClosed reports only a reward earned during
        // this showing.
        rewarded = false;
        Log.d(TAG,"show | Config: "+name);
        if (placementStatus.containsKey(name)) {
            if (rewardedAd != null && rewardedAd.isLoaded()) {
                rewardedAd.show();
            }
        }
        else if (iPlacementStatus.containsKey(name)) {
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }

    /**
     * name only selects the type; the state returned is that of the placement at the type's
     * current index. A name in neither map gives IDLE.
     */
    public PopAds.AdRequestState getRequestState(String name) {
        PopAds.AdRequestState result = PopAds.AdRequestState.IDLE;
        if (placementStatus.containsKey(name)) {
            String pID = placementIDs[currentPlacementIndex];
            result = placementStatus.get(pID);
        }
        else if (iPlacementStatus.containsKey(name)) {
            String pID = iPlacementIDs[currentIPlacementIndex];
            result = iPlacementStatus.get(pID);
        }
        return result;
    }

    /**
     * Like show, but takes the type letter "i" or "r" and leaves the reward flag as it was. It
     * does nothing if that ad isn't loaded.
     */
    public void showAdType(String name) {
        Log.d(TAG,"showAdType | Type: "+name);
        if (name.equals("i")) {
            if (interstitial != null && interstitial.isLoaded()) {
               interstitial.show();
            }
        }
        else if (name.equals("r")) {
            if (rewardedAd != null && rewardedAd.isLoaded()) {
                rewardedAd.show();
            }
        }
    }

    /**
     * Each call builds a new banner view, adds it to lay and overwrites the banner field. Results
     * go to bannerListener.
     */
    public void showBanner(final String placementId, RelativeLayout lay) {
        Log.d(TAG,"showBanner | PlacementID: "+placementId);
        try {
            banner = new OguryBannerAdView(mContext);
            banner.setCallback(new OguryBannerCallback() {
                @Override
                public void onAdAvailable() {
                    Log.d(TAG,"onAdAvailable [Banner]");
                }

                @Override
                public void onAdNotAvailable() {
                    // onAdNotAvailable, onAdNotLoaded and onAdError all report the same
                    // onAdLoadFail to the listener.
                    Log.d(TAG,"onAdNotAvailable [Banner]");
                    if (bannerListener != null) {
                        bannerListener.onAdLoadFail();
                    }
                }

                @Override
                public void onAdLoaded() {
                    Log.d(TAG,"onAdLoaded [Banner]");
                    if (bannerListener != null) {
                        bannerListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdNotLoaded() {
                    Log.d(TAG,"onAdNotLoaded [Banner]");
                    if (bannerListener != null) {
                        bannerListener.onAdLoadFail();
                    }
                }

                @Override
                public void onAdDisplayed() {
                    Log.d(TAG,"onAdDisplayed [Banner]");
                    // Only the displayed event carries the network, placement and type details.
                    JSONObject candy = new JSONObject();
                    try {
                        candy.put("adnet","ogury");
                        candy.put("adnetplacement",placementId);
                        candy.put("adtype","Banner");
                    } catch (JSONException e) {}
                    if (bannerListener != null) {
                        bannerListener.onAdShow(candy);
                    }
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG,"onAdClosed [Banner]");
                }

                @Override
                public void onAdError(int i) {
                    Log.d(TAG,"onAdError [Banner]: "+i);
                    if (bannerListener != null) {
                        bannerListener.onAdLoadFail();
                    }
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG,"onAdClicked [Banner]");
                    if (bannerListener != null) {
                        bannerListener.onAdClick();
                    }
                }
            });
            // The view is added to the layout before the ad unit and size are set and loading
            // starts.
            lay.addView(banner);
            banner.setAdUnit(placementId);
            banner.setAdSize(OguryBannerAdSize.SMALL_BANNER_320x50);
            banner.loadAd();
        }
        catch (Exception e) {
            // Any exception while building or loading is only logged; no listener callback fires.
            Log.d(TAG,"showBanner | Exception: "+e);
        }
    }

    public void removeBanner() {
        if (banner != null) {
            // Acts only on the most recently created banner.
            banner.destroy();
        }
    }

    /**
     * placementId is used only when the thumbnail ad is first created. Later calls reuse the
     * existing ad and ignore it. Each call loads the ad unless it is already loaded.
     */
    public void loadThumbnailAd(String placementId) {
        Log.d(TAG,"loadThumbnailAd");
        if (thumbnailAd == null) {
            thumbnailAd = new OguryThumbnailAd(mActivity,placementId);
            // The listener keeps the ad reloading. After a close it loads again at once, and after
            // each error it schedules another load in 30 seconds on the main thread, so errors
            // keep retrying until a load succeeds.
            thumbnailAd.setListener(new OguryThumbnailAdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(TAG,"OguryThumbnailAdListener | onAdLoaded");
                    // Completes a show that was asked for while the ad was still loading.
                    if (showThumbnailOnceLoaded == true) {
                        showThumbnailAd();
                    }
                }

                @Override
                public void onAdDisplayed() {
                    Log.d(TAG,"OguryThumbnailAdListener | onAdDisplayed");
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG,"OguryThumbnailAdListener | onAdClicked");
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG,"OguryThumbnailAdListener | onAdClosed");
                    thumbnailAd.load();
                }

                @Override
                public void onAdError(OguryError error) {
                    Log.d(TAG,"OguryThumbnailAdListener | onAdError | Error: " + error.getLocalizedMessage());
                    // Retry loading after 30 seconds
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            thumbnailAd.load();
                        }
                    }, 30000);
                }
            });
        }
        if (thumbnailAd.isLoaded() == false) {
            thumbnailAd.load();
        }
    }

    public void showThumbnailAd() {
        Log.d(TAG,"showThumbnailAd");
        // If the ad isn't ready, the request is remembered and carried out by onAdLoaded. If
        // loadThumbnailAd has never run, nothing loads until it does.
        if (thumbnailAd != null && thumbnailAd.isLoaded()) {
            showThumbnailOnceLoaded = false;
            // Shown at the bottom-left corner with offsets of 5 and 5.
            thumbnailAd.show(mActivity, OguryThumbnailGravity.BOTTOM_LEFT, 5, 5);
        }
        else if (thumbnailAd == null || thumbnailAd.isLoaded() == false) {
            showThumbnailOnceLoaded = true;
        }
    }

    public void updateConsent(String action, Integer[] results) {
        // Passes the action and results straight to the SDK's TCF v2 consent setter, using the
        // context and app ID stored by initialise.
        OguryChoiceManagerExternal.TcfV2.setConsent(mContext,mAppId,action,results);
    }

    public boolean getConsentStatus() {
        return false;
    }

    public void showConsentPopup() {

    }
}
