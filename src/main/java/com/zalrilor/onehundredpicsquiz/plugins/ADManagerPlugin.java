/*
 * Bridges a Cordova web layer to several ad SDKs. String actions arrive in execute and drive
 * either the PopAds singleton or the FairBid SDK for rewarded and interstitial ads, and an Amazon
 * DTB bid plus a MoPub view for banners. initialiseconfig makes the choice between FairBid and
 * PopAds once and stores it in isFyber, which later ad actions read. Show actions keep their
 * callback context in showRewardedAdContext and answer at once with a kept NO_RESULT; SDK
 * listeners later complete that context with a JSON string holding a rewarded flag. Other events
 * reach the web layer through the context registered by messageChannel, and impression revenue
 * from either SDK goes to PlatformHelper.
 */
package com.zalrilor.onehundredpicsquiz.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBLogLevel;
import com.amazon.device.ads.MRAIDPolicy;
import com.fyber.FairBid;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.fyber.fairbid.user.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.zalrilor.onehundredpicsquiz.App;
import com.zalrilor.onehundredpicsquiz.PlatformHelper;
import com.zalrilor.onehundredpicsquiz.R;
import com.calsaza.popads.PopAds;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds all state shared between execute and the anonymous SDK listeners it creates.
 * Those listeners read and write the instance fields directly, so a later action can change what a
 * listener sees when it finally fires.
 */
public class ADManagerPlugin extends CordovaPlugin
{
    private static final String TAG = "ADManagerPlugin";

    /**
     * Read from the config key fyberstaticplacementid. In FairBid mode, interstitial request, show
     * and availability all use this id and ignore the placement id passed by the web layer.
     */
    String fyberInterstitialPlacementId;

    /**
     * Read from the config key fyberrewardedplacementid. In FairBid mode it replaces the web
     * layer's placement id for rewarded request, show and availability checks.
     */
    String fyberRewardedPlacementId;
    /**
     * Taken from the phone banner key only. It serves both as the MoPub SDK configuration ad unit
     * and as the banner view's ad unit, and stays null unless initialiseconfig found all five DTB
     * keys.
     */
    String dtbMopubAdunitId;
    /**
     * Phone slot id passed to the DTB size in showBanner. It stays null when the DTB keys are
     * absent from the config.
     */
    String dtbSlotId;
    /**
     * Starts false, so PopAds mode holds by default. Only initialiseconfig assigns it, and only to
     * true, so once FairBid mode is chosen it stays for the life of this instance.
     */
    boolean isFyber;

    /**
     * Reward outcome of the current FairBid rewarded show. showrewardedad clears it, onCompletion
     * sets it, and the rewarded onHide reports it.
     */
    boolean isRewarded = false;
    /**
     * Null until the web layer calls messageChannel; until then sendEventMessage drops every event
     * without sending it.
     */
    CallbackContext context;  // Used for messages from the plugin
    /**
     * Shared by rewarded and interstitial shows, so the most recent show action owns it. Every
     * close path checks it for null and sends its result with keepCallback set.
     */
    CallbackContext showRewardedAdContext;

    private MoPubView moPubView;
    private DTBAdRequest bannerLoader;
    /**
     * Width and height feed the DTB ad size in showBanner. The MoPub view is sized separately by
     * mopubBannerAdSize.
     */
    private int bannerWidth = 320;
    private int bannerHeight = 50;
    private MoPubView.MoPubAdSize mopubBannerAdSize = MoPubView.MoPubAdSize.HEIGHT_50;

    /**
     * Only logs and defers to the base class. SDK setup waits for the initialise or
     * initialiseconfig action.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView)
    {
        LOG.d(TAG, "initialization");
        super.initialize(cordova, webView);
    }

    /**
     * Dispatches on exact, case-sensitive action names, and every handled action returns true. An
     * unknown name falls through to false, which Cordova reports as an invalid action. Arguments
     * are read by index from args, so a missing or wrongly typed argument throws JSONException out
     * of this method.
     */
    @Override
    public boolean execute(final String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException
    {
        LOG.d(TAG, "Executing action: " + action);
        // The application context goes to PopAds initialisation, while the activity serves calls
        // that need a window or UI.
        final Context context = cordova.getActivity().getApplicationContext();
        final Activity activity = cordova.getActivity();

        // Sets up PopAds directly from an app id argument, without any config map or FairBid
        // check. Its listener completes showRewardedAdContext on close, but unlike the PopAds
        // listener in initialiseconfig it sends no onAdClosed event and no impression data.
        if (action.equals("initialise"))
        {
            String appId = args.getString(0);
            Log.d(TAG, "initialise | AppID: " + appId);

            PopAds.getInstance().initialise(context, activity, appId, activity.getApplication(), 0);

            PopAds.getInstance().setDelegate(new PopAds.PopAdsListener() {
                @Override
                public void onAdShown(String adNetwork, String placementId) {
                    Log.d(TAG, "onAdShown");
                    // Travels over the message channel, so the web layer sees it only if
                    // messageChannel was called first.
                    sendEventMessage("onAdShown", new JSONObject());
                }

                @Override
                public void onAdFailed() {
                    // Failures are only logged. A pending show context gets no result from this
                    // listener when an ad fails.
                    Log.d(TAG, "onAdFailed");
                }

                @Override
                public void onAdClosed(boolean rewarded, String placementId, String adType, JSONObject adXData) {
                    Log.d(TAG, "onAdClosed | Rewarded: " + rewarded);

                    // Send notification back to the web layer
                    JSONObject returnMsg = new JSONObject();
                    // The result is sent as a JSON string, not an object. For example, a rewarded
                    // close produces {"rewarded":true}, which the web layer must parse.
                    try
                    {
                        returnMsg.put("rewarded", rewarded);
                    }
                    catch (JSONException e)
                    {
                        Log.e(TAG, "Failed to create status details", e);
                    }

                    // Null when a close arrives before any show action, and the result is then
                    // dropped. keepCallback lets the same context receive results from later
                    // closes too.
                    if (showRewardedAdContext != null)
                    {
                        PluginResult result = new PluginResult(PluginResult.Status.OK, returnMsg.toString());
                        result.setKeepCallback(true);
                        showRewardedAdContext.sendPluginResult(result);
                    }
                }

                @Override
                public void onRewardCompleted(String adNetwork) {
                    Log.d(TAG, "onRewardCompleted | adNetwork: " + adNetwork);
                }

                @Override
                public void onAdLoaded(String adNetwork, String placementId) {
                    Log.d(TAG, "onAdLoaded");
                    sendEventMessage("onAdLoaded", new JSONObject());
                }
            });

            return true;
        }
        else if (action.equals("initialiseconfig"))
        {
            String configStr = args.getString(0);
            Log.d(TAG, "initialiseconfig | Config: " + configStr);

            // Gson fills an untyped map with Boolean for JSON booleans, String for strings and
            // Double for numbers, and the casts below rely on this. An isfyber value sent as a
            // string would throw ClassCastException at the Boolean cast.
            Map<String, Object> configMap = new Gson().fromJson(configStr,
                    new TypeToken<HashMap<String, Object>>() {}.getType());

            // Setup Fyber or PopAds
            if (configMap.containsKey("isfyber") && (Boolean) configMap.get("isfyber") == true)
            {
                // FairBid mode takes over rewarded and interstitial ads. PopAds is not initialised
                // on this path, though lifecycle forwarding and some actions still call PopAds.
                isFyber = true;

                String appId = (String) configMap.get("fyberappid");
                String userId = (String) configMap.get("fyberuserid");

                // FairBid starts with logging always enabled and is bound to the current Cordova
                // activity.
                FairBid.configureForAppId(appId).enableLogs().start(cordova.getActivity());
                UserInfo.setUserId(userId);

                // The listener is installed before the interstitial request below, so callbacks
                // for that request already have a receiver.
                Interstitial.setInterstitialListener(new InterstitialListener() {
                    /**
                     * Callback that is sent when a placement is shown with valid impression data.
                     * Given an ImpressionData instance, a publisher can access data relative to that dismissed ad content.
                     *
                     * @param placementId the placement ID.
                     * @param impressionData an object valid containing valid information regarding the shown ad.
                     */
                    @Override
                    public void onShow(String placementId, ImpressionData impressionData) {
                        Log.d(TAG, "InterstitialListener | onShow: " + placementId);
                        // Forwards the impression with the fixed label "Interstitial", which
                        // becomes the ad type in the analytics event.
                        sendFyberImpressionData(placementId, "Interstitial", impressionData);
                    }

                    /**
                     * Callback that is sent when a placement is clicked.
                     *
                     * @param placementId the placement ID.
                     */
                    @Override
                    public void onClick(String placementId) {
                        Log.d(TAG, "InterstitialListener | onClick: " + placementId);
                    }

                    /**
                     * Callback that is sent when a placement is dismissed.
                     *
                     * @param placementId the placement ID.
                     */
                    @Override
                    public void onHide(String placementId) {
                        Log.d(TAG, "InterstitialListener | onHide: " + placementId);

                        // Send notification back to the web layer
                        JSONObject returnMsg = new JSONObject();
                        try
                        {
                            // A dismissed interstitial always reports rewarded true, whether or
                            // not anything was completed, so the web layer can treat it like a
                            // finished reward.
                            returnMsg.put("rewarded", true);
                        }
                        catch (JSONException e)
                        {
                            Log.e(TAG, "InterstitialListener | onHide | Failed to create status details", e);
                        }

                        if (showRewardedAdContext != null)
                        {
                            PluginResult result = new PluginResult(PluginResult.Status.OK, returnMsg.toString());
                            result.setKeepCallback(true);
                            showRewardedAdContext.sendPluginResult(result);
                        }
                    }

                    /**
                     * Callback that is sent when a placement fails to be shown.
                     *
                     * @param placementId the placement ID.
                     */
                    @Override
                    public void onShowFailure(String placementId, ImpressionData impressionData) {
                        Log.d(TAG, "InterstitialListener | onShowFailure: " + placementId);
                    }

                    /**
                     * Callback that is sent when content for a placement has been successfully fetched and is ready for display.
                     *
                     * @param placementId the placement ID.
                     */
                    @Override
                    public void onAvailable(String placementId) {
                        Log.d(TAG, "InterstitialListener | onAvailable: " + placementId);
                    }

                    /**
                     * Callback that is sent when content for a placement has not been successfully fetched.
                     *
                     * @param placementId the placement ID.
                     */
                    @Override
                    public void onUnavailable(String placementId) {
                        Log.d(TAG, "InterstitialListener | onUnavailable: " + placementId);
                    }

                    /**
                     * Callback that is sent when content for a placement started to fetch.
                     *
                     * @param placementId the placement ID.
                     */
                    @Override
                    public void onRequestStart(String placementId) {
                        Log.d(TAG, "InterstitialListener | onRequestStart: " + placementId);
                    }
                });

                fyberInterstitialPlacementId = (String) configMap.get("fyberstaticplacementid");
                // Preloads the single configured interstitial placement. Later show and
                // availability calls use the same id.
                Interstitial.request(fyberInterstitialPlacementId);

                Rewarded.setRewardedListener(new RewardedListener() {
                    /**
                     * Callback that is sent when a placement is shown with valid impression data.
                     * Given an ImpressionData instance, a publisher can access data relative to that dismissed ad content.
                     *
                     * @param placementId the placement ID.
                     * @param impressionData an object valid containing valid information regarding the shown ad.
                     */
                    @Override
                    public void onShow(String placementId, ImpressionData impressionData) {
                        Log.d(TAG, "RewardedListener | onShow: " + placementId);
                        // Same forwarding as the interstitial path, labelled "Rewarded Video".
                        sendFyberImpressionData(placementId, "Rewarded Video", impressionData);
                    }

                    /**
                     * Callback that is sent when a placement is clicked.
                     *
                     * @param placementId the placement ID.
                     */
                    @Override
                    public void onClick(String placementId) {
                        Log.d(TAG, "RewardedListener | onClick: " + placementId);
                    }

                    /**
                     * Callback that is sent when a placement is dismissed.
                     *
                     * @param placementId the placement ID.
                     */
                    @Override
                    public void onHide(String placementId) {
                        Log.d(TAG, "RewardedListener | onHide: " + placementId);

                        // Send notification back to the web layer
                        JSONObject returnMsg = new JSONObject();
                        try
                        {
                            // Reports the isRewarded value stored by onCompletion during this
                            // show, after showrewardedad reset it to false. A video dismissed
                            // without completion, or an onHide that arrives before onCompletion,
                            // therefore reports false.
                            returnMsg.put("rewarded", isRewarded);
                        }
                        catch (JSONException e)
                        {
                            Log.e(TAG, "RewardedListener | onHide | Failed to create status details", e);
                        }

                        if (showRewardedAdContext != null)
                        {
                            PluginResult result = new PluginResult(PluginResult.Status.OK, returnMsg.toString());
                            result.setKeepCallback(true);
                            showRewardedAdContext.sendPluginResult(result);
                        }
                    }

                    /**
                     * Callback that is sent when a placement fails to be shown.
                     *
                     * @param placementId the placement ID.
                     */
                    @Override
                    public void onShowFailure(String placementId, ImpressionData impressionData) {
                        Log.d(TAG, "RewardedListener | onShowFailure: " + placementId);
                    }

                    /**
                     * Callback that is sent when content for a placement has been successfully fetched and is ready for display.
                     *
                     * @param placementId the placement ID.
                     */
                    @Override
                    public void onAvailable(String placementId) {
                        Log.d(TAG, "RewardedListener | onAvailable: " + placementId);
                    }

                    /**
                     * Callback that is sent when content for a placement has not been successfully fetched.
                     *
                     * @param placementId the placement ID.
                     */
                    @Override
                    public void onUnavailable(String placementId) {
                        Log.d(TAG, "RewardedListener | onUnavailable: " + placementId);
                    }

                    /**
                     * Callback that is sent when a video has been completed for a placement and the user should be rewarded.
                     *
                     * @param placementId the placement ID.
                     * @param userRewarded true if the user should be rewarded.
                     */
                    @Override
                    public void onCompletion(String placementId, boolean userRewarded) {
                        Log.d(TAG, "RewardedListener | onCompletion: " + placementId + " [Rewarded: " + userRewarded + "]");
                        // Only stores the outcome. The web layer hears about it later, when onHide
                        // sends the result.
                        isRewarded = userRewarded;
                    }

                    /**
                     * Callback that is sent when content for a placement started to fetch.
                     *
                     * @param placementId the placement ID.
                     */
                    @Override
                    public void onRequestStart(String placementId) {
                        Log.d(TAG, "RewardedListener | onRequestStart: " + placementId);
                    }
                });
                fyberRewardedPlacementId = (String) configMap.get("fyberrewardedplacementid");
                // Preloads the single configured rewarded placement used by later show and
                // availability calls.
                Rewarded.request(fyberRewardedPlacementId);
            }
            else
            {
                // PopAds mode reads its app id from popappid. Its listener adds the onAdClosed
                // event and impression forwarding to the close handling of the initialise action.
                String appId = (String) configMap.get("popappid");
                PopAds.getInstance().initialise(context, activity, appId, activity.getApplication(), 0);
                PopAds.getInstance().setDelegate(new PopAds.PopAdsListener() {
                    @Override
                    public void onAdShown(String adNetwork, String placementId) {
                        Log.d(TAG, "onAdShown");
                        sendEventMessage("onAdShown", new JSONObject());
                    }

                    @Override
                    public void onAdFailed() {
                        Log.d(TAG, "onAdFailed");
                    }

                    @Override
                    public void onAdClosed(boolean rewarded, String placementId, String adType, JSONObject adXData) {
                        Log.d(TAG, "onAdClosed | PlacementID: " + placementId + " | Rewarded: " + rewarded);

                        // Send notification back to the web layer
                        JSONObject returnMsg = new JSONObject();
                        try
                        {
                            returnMsg.put("rewarded", rewarded);
                        }
                        catch (JSONException e)
                        {
                            Log.e(TAG, "Failed to create status details", e);
                        }

                        // The close reaches the web layer twice: as an onAdClosed event on the
                        // message channel, and below as a result on the show context.
                        sendEventMessage("onAdClosed", returnMsg);

                        // Send notification of the ad show
                        sendPopAdsImpressionData(placementId, adType, adXData);

                        // Sent after the event and the impression data. A null context, when
                        // nothing was shown through execute, simply drops it.
                        if (showRewardedAdContext != null)
                        {
                            PluginResult result = new PluginResult(PluginResult.Status.OK, returnMsg.toString());
                            result.setKeepCallback(true);
                            showRewardedAdContext.sendPluginResult(result);
                        }
                    }

                    @Override
                    public void onRewardCompleted(String adNetwork) {
                        Log.d(TAG, "onRewardCompleted | adNetwork: " + adNetwork);
                    }

                    @Override
                    public void onAdLoaded(String adNetwork, String placementId) {
                        Log.d(TAG, "onAdLoaded");
                        sendEventMessage("onAdLoaded", new JSONObject());
                    }
                });
            }

            // Setup Amazon DTB / MoPub banners
            if (configMap.containsKey("dtbappid") &&
                configMap.containsKey("dtbmopubphonebannerid") &&
                configMap.containsKey("dtbmopubtabletbannerid") &&
                configMap.containsKey("dtbphoneslotid") &&
                configMap.containsKey("dtbtabletslotid"))
            {
                // Reached only when all five DTB keys are present, though only the app id, phone
                // slot and phone banner id are read. If any key is missing, banner setup is
                // skipped and both banner ids stay null.
                dtbSlotId = (String) configMap.get("dtbphoneslotid");
                dtbMopubAdunitId = (String) configMap.get("dtbmopubphonebannerid");

                // Registers the DTB app id with the Cordova context; later DTB requests depend on
                // this registration.
                AdRegistration.getInstance((String) configMap.get("dtbappid"), this.cordova.getContext());
                // The MRAID policy is set for MoPub because the won bid is rendered inside a
                // MoPubView.
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);
                // Test bids only in a debuggable build, never in the released app.
                AdRegistration.enableTesting((this.cordova.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                // DTB logging is enabled at full verbosity in every build, unlike testing, which
                // depends on the debuggable flag.
                AdRegistration.enableLogging(true, DTBLogLevel.All);

                // Skips SDK setup when MoPub already reports itself initialised, for example on a
                // repeated initialiseconfig call.
                if (!MoPub.isSdkInitialized())
                {
                    MoPubLog.LogLevel logLevel = MoPubLog.LogLevel.NONE;
                    logLevel = MoPubLog.LogLevel.DEBUG;

                    // The SDK is configured with the phone banner ad unit, and legitimate-interest
                    // processing is turned off.
                    final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(dtbMopubAdunitId)
                            .withLogLevel(logLevel)
                            .withLegitimateInterestAllowed(false)
                            .build();

                    // Initialisation is posted to the UI thread. execute returns true without
                    // waiting, and onInitializationFinished only logs.
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MoPub.initializeSdk(cordova.getContext(), sdkConfiguration, new SdkInitializationListener() {
                                @Override
                                public void onInitializationFinished() {
                                    Log.d(TAG, "initialiseconfig | Mopub SDK initialized");
                                }
                            });
                        }
                    });
                }
            }

            return true;

        }
        else if (action.equals("fetchconfig"))
        {
            Log.d(TAG, "fetchconfig");

            // Only PopAds has a config fetch. In FairBid mode this is a logged no-op, and neither
            // mode sends a result to the callback.
            if (!isFyber)
                PopAds.getInstance().configFetch();
            else
                Log.d(TAG, "fetchconfig | isFyber | NO-OP");

            return true;
        }
        else if (action.equals("showrewardedad"))
        {
            // The context is stored before the show starts, so a close callback finds it whenever
            // it arrives.
            showRewardedAdContext = callbackContext;
            // Cleared before each rewarded show, so a completion from an earlier video cannot mark
            // this one as rewarded.
            isRewarded = false;

            String placementId = args.getString(0);
            Log.d(TAG, "showrewardedad | PlacementID: " + placementId);

            // PopAds gets the web layer's placement id and the App.useHybridRewardedWaterfall
            // flag. FairBid ignores that id and shows fyberRewardedPlacementId with the current
            // activity.
            if (!isFyber)
                PopAds.getInstance().showAd(placementId, App.useHybridRewardedWaterfall);
            else
                Rewarded.show(fyberRewardedPlacementId, cordova.getActivity());

            // Return a no-result response because the caller doesn't need to block
            // until show ad has completed. The results are sent
            // back through the context stored in showRewardedAdContext instead.
            PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
            // keepCallback on the NO_RESULT keeps this context open, so the listeners can deliver
            // the close result later.
            result.setKeepCallback(true);
            showRewardedAdContext.sendPluginResult(result);

            return true;
        }
        else if (action.equals("isrewardedadavailable"))
        {
            // Answered at once as an OK boolean result on the calling context, without touching
            // showRewardedAdContext.
            boolean ready = false;

            String placementId = args.getString(0);

            if (!isFyber)
            {
                ready = PopAds.getInstance().isAdReady(placementId);
                Log.d(TAG, "isrewardedadavailable | PlacementID: " + placementId + " | Ready: " + ready);
            }
            else
            {
                // In FairBid mode availability is checked for the configured placement, so the
                // logged id may differ from the one passed in.
                ready = Rewarded.isAvailable(fyberRewardedPlacementId);
                Log.d(TAG, "isrewardedadavailable | PlacementID: " + fyberRewardedPlacementId + " | Ready: " + ready);
            }

            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ready));

            return true;
        }
        else if (action.equals("showinterstitialad"))
        {
            // Interstitials reuse showRewardedAdContext but do not reset isRewarded, because
            // neither interstitial close path reads it.
            showRewardedAdContext = callbackContext;

            String placementId = args.getString(0);
            Log.d(TAG, "showinterstitialad | PlacementID: " + placementId);

            // The PopAds path is the same showAd call as for rewarded ads, with the same flag;
            // only the placement id differs.
            if (!isFyber)
                PopAds.getInstance().showAd(placementId, App.useHybridRewardedWaterfall);
            else
                Interstitial.show(fyberInterstitialPlacementId, cordova.getActivity());

            // Return a no-result response because the caller doesn't need to block
            // until show ad has completed. The results are sent
            // back through the context stored in showRewardedAdContext instead.
            PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
            result.setKeepCallback(true);
            // As with rewarded shows, the kept NO_RESULT leaves the context open for the close
            // result.
            showRewardedAdContext.sendPluginResult(result);

            return true;
        }
        else if (action.equals("isinterstitialadavailable"))
        {
            boolean ready = false;
            String placementId = args.getString(0);

            if (!isFyber)
            {
                ready = PopAds.getInstance().isAdReady(placementId);
                Log.d(TAG, "isinterstitialadavailable | PlacementID: " + placementId + " | Ready: " + ready);
            }
            else
            {
                // Checks the configured interstitial placement rather than the id passed in.
                ready = Interstitial.isAvailable(fyberInterstitialPlacementId);
                Log.d(TAG, "isinterstitialadavailable | PlacementID: " + fyberInterstitialPlacementId + " | Ready: " + ready);
            }

            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ready));

            return true;
        }
        else if (action.equals("setconsent"))
        {
            // The consent integer is passed to PopAds as its decimal string, so 1 becomes "1". In
            // FairBid mode nothing is forwarded.
            int consentValue = args.getInt(0);
            Log.d(TAG, "setconsent | Status: " + consentValue);

            if (!isFyber)
                PopAds.getInstance().updateConsentStatus("1", String.valueOf(consentValue));

            return true;
        }
        else if (action.equals("showumpform"))
        {
            boolean value = args.getBoolean(0);
            Log.d(TAG, "showumpform | Force: " + value);

            // The consent form call is posted to the UI thread, with the force flag read from
            // args.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PopAds.getInstance().showUMPForm(cordova.getActivity(), value, null);
                }
            });

            return true;
        }
        else if (action.equals("setforcenetwork"))
        {
            String network = args.getString(0);
            Log.d(TAG, "setforcenetwork | AdNet: " + network.toLowerCase());

            // The network name is lowercased before forwarding, so "ABC" and "abc" select the same
            // value.
            PopAds.getInstance().setForceAdNetwork(network.toLowerCase());
            return true;
        }
        else if (action.equals("loadthumbnailad"))
        {
            String placementId = args.getString(0);
            Log.d(TAG, "loadthumbnailad | PlacementId: " + placementId);

            // Thumbnail actions always go to PopAds, even in FairBid mode.
            PopAds.getInstance().loadThumbnailAd(placementId, cordova.getContext(),
                                                 cordova.getActivity());
            return true;
        }
        else if (action.equals("showthumbnailad"))
        {
            Log.d(TAG, "showthumbnailad");

            PopAds.getInstance().showThumbnailAd();
            return true;
        }
        else if (action.equals("showbanner"))
        {
            Log.d(TAG, "showbanner");
            // Banner display does not depend on isFyber; it only needs the DTB and MoPub ids
            // stored by initialiseconfig.
            showBanner();
            return true;
        }
        else if (action.equals("hidebanner"))
        {
            Log.d(TAG, "hidebanner");
            hideBanner();
            return true;
        }
        else if (action.equals("showtestsuite"))
        {
            Log.d(TAG, "showtestsuite");
            // Always opens the FairBid test suite, whatever mode isFyber holds.
            FairBid.showTestSuite(cordova.getActivity());
            return true;
        }
        // Used for callbacks from messages sent from the plugin
        else if (action.equals("messageChannel"))
        {
            // Store the callback context for later use
            this.context = callbackContext;

            // Any earlier channel context is replaced. The ready event confirms the channel, and
            // because every event keeps the callback, the same context carries all later events.
            sendEventMessage("messageChannelReady", new JSONObject());
            return true;
        }

        return false;
    }

    /**
     * Wraps an event as {"action": action, "message": message} and sends it as a kept OK result on
     * the channel context. With org.json, putting a null message removes that key, so the onResume
     * and onPause events carry only the action.
     */
    void sendEventMessage(String action, JSONObject message)
    {
        Log.d(TAG, "sendEventMessage | Action: " + action + " | Data: " + message);
        Log.d(TAG, "sendEventMessage | Callback Context: " + context);

        // Create event message
        JSONObject eventMessage = new JSONObject();
        // If building the JSON fails, the error is logged and the partial object is still sent.
        try
        {
            eventMessage.put("action", action);
            eventMessage.put("message", message);
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Failed to create event message", e);
        }

        // Create response and send
        PluginResult pluginResults = new PluginResult(PluginResult.Status.OK, eventMessage);
        // keepCallback lets one JavaScript callback receive a stream of events instead of only the
        // first.
        pluginResults.setKeepCallback(true);

        // Without a channel, the event is built and then discarded.
        if (context != null)
        {
            context.sendPluginResult(pluginResults); //let cordova know about it
        }
    }

    /**
     * Copies the FairBid impression fields into the thirteen-argument sendAdViewEvent, translating
     * the numeric price accuracy into a text label on the way.
     */
    void sendFyberImpressionData(String placementID, String adType, ImpressionData impressionData)
    {
        String demandSource = impressionData.getDemandSource();
        String networkInstanceId = impressionData.getNetworkInstanceId();
        double revenue = impressionData.getNetPayout();
        String currencyType = impressionData.getCurrency();
        String advertiserDomain = impressionData.getAdvertiserDomain();
        String campaignId = impressionData.getCampaignId();
        String creativeId = impressionData.getCreativeId();
        String impressionId = impressionData.getImpressionId();
        String renderingSdk = impressionData.getRenderingSdk();
        String renderingSdkVersion = impressionData.getRenderingSdkVersion();

        int priceAccuracyInt = impressionData.getPriceAccuracy().getInternalCode();
        // Code 1 becomes "predicted" and 2 becomes "exact"; any other code keeps "undisclosed".
        String priceAccuracy = "undisclosed";
        if (priceAccuracyInt == 1)
            priceAccuracy = "predicted";
        else if (priceAccuracyInt == 2)
            priceAccuracy = "exact";

        Log.d(TAG, "sendFyberImpressionData | Value: " + revenue + " [" + currencyType + "] | Accuracy: " + priceAccuracyInt + " | Network: " + demandSource);
        // Revenue is the net payout in the currency FairBid reports, passed through unchanged.
        PlatformHelper.getInstance().sendAdViewEvent(placementID, demandSource, networkInstanceId,
                adType, revenue, currencyType, priceAccuracy, advertiserDomain, campaignId,
                creativeId, impressionId, renderingSdk, renderingSdkVersion);
    }

    /**
     * Forwards PopAds impression data only for ad types "r" and "i". A null adXData or any other
     * type sends nothing.
     */
    void sendPopAdsImpressionData(String placementID, String adType, JSONObject adXData)
    {
        if (adXData == null)
            return;

        if (adType.equals("r"))
        {
            try
            {
                // getString and getDouble throw when a key is missing, and the empty catch below
                // then skips the whole event. getDouble also accepts a numeric string, so "0.012"
                // is read as 0.012.
                String adNetwork = adXData.getString("adnet");
                String adNetworkPlacement = adXData.getString("adnetplacement");
                double revenue = adXData.getDouble("publisher_revenue");
                String precision = adXData.getString("precision");
                String adTypeStr = "Rewarded Video";
                // An adtype field in the data overrides the default "Rewarded Video" label.
                if (adXData.has("adtype"))
                    adTypeStr = adXData.getString("adtype");
                // The currency is fixed as "USD" because no currency field is read from adXData.
                String currency = "USD";

                Log.d(TAG, "sendPopAdsImpressionData | Value: " + revenue + " [" + currency + "] | Accuracy: " + precision + " | Network: " + adNetwork);
                // Uses the seven-argument sendAdViewEvent, without the campaign and creative
                // details that the FairBid path sends.
                PlatformHelper.getInstance().sendAdViewEvent(placementID, adNetwork, adNetworkPlacement, adTypeStr, revenue, currency, precision);
            }
            catch (JSONException e)
            {
            }
        }
        else if (adType.equals("i"))
        {
            try
            {
                String adNetwork = adXData.getString("adnet");
                String adNetworkPlacement = adXData.getString("adnetplacement");
                double revenue = adXData.getDouble("publisher_revenue");
                String precision = adXData.getString("precision");
                String adTypeStr = "Interstitial";
                // Same extraction as the rewarded branch; only the default label differs.
                if (adXData.has("adtype"))
                    adTypeStr = adXData.getString("adtype");
                String currency = "USD";

                Log.d(TAG, "sendPopAdsImpressionData | Value: " + revenue + " [" + currency + "] | Accuracy: " + precision + " | Network: " + adNetwork);
                // Any JSONException in this branch is swallowed the same way, so a partial record
                // never reaches PlatformHelper.
                PlatformHelper.getInstance().sendAdViewEvent(placementID, adNetwork, adNetworkPlacement, adTypeStr, revenue, currency, precision);
            }
            catch (JSONException e)
            {
            }
        }
    }

    /**
     *  Cordova Overrides
     */

    @Override
    public void onStart()
    {
        // Lifecycle calls go to the PopAds singleton with the current activity in both modes;
        // FairBid receives no lifecycle forwarding here.
        super.onStart();
        PopAds.getInstance().onStart(cordova.getActivity());
    }

    @Override
    public void onResume(boolean multitasking)
    {
        super.onResume(multitasking);
        // Forwarded to PopAds first; the web layer then gets an onResume event with no message.
        PopAds.getInstance().onResume(cordova.getActivity());

        // Send notification
        sendEventMessage("onResume", null);
    }

    @Override
    public void onPause(boolean multitasking)
    {
        super.onPause(multitasking);
        // Forwarded to PopAds first; the web layer then gets an onPause event with no message.
        PopAds.getInstance().onPause(cordova.getActivity());

        // Send notification
        sendEventMessage("onPause", null);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        PopAds.getInstance().onStop(cordova.getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // PopAds receives onDestroy after the base class has handled it.
        PopAds.getInstance().onDestroy(cordova.getActivity());
    }

    /**
     * Displays a banner ad for the app.
     */

    private void showBanner() {
        // The DTB request is built on the first call and reused, so its size, slot and auto
        // refresh setting of 20 persist until hideBanner clears the loader.
        Log.d(TAG, "showBanner | SlotID: " + dtbSlotId + " | Width: " + bannerWidth + " | Height: " + bannerHeight);

        if (bannerLoader == null)
        {
            bannerLoader = new DTBAdRequest();
            // The slot id comes from initialiseconfig and is null if the DTB keys were missing.
            bannerLoader.setSizes(new DTBAdSize(bannerWidth, bannerHeight, dtbSlotId));
            bannerLoader.setAutoRefresh(20);
        }

        // Each call starts a new bid. Success and failure both lead to a MoPub load, so a banner
        // is requested even without a DTB bid.
        bannerLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {


                Log.d(TAG, "showBanner | DTBAdCallback | onFailure | Error: " + adError.getMessage());
                // Without a bid there are no keywords, and the MoPub view loads its own demand.
                loadMopubBanner(null);
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                Log.d(TAG, "showBanner | DTBAdCallback | onSuccess | Keywords: " + dtbAdResponse.getMoPubKeywords());

                final String keywords = dtbAdResponse.getMoPubKeywords();
                // The bid is passed to MoPub as keywords on the banner request.
                loadMopubBanner(keywords);
            }
        });
    }

    /**
     * Builds the MoPub view on first use, sets its ad unit, size and listener, and adds it to the
     * layout with id adlayout. Later calls reuse that view and only apply keywords and load.
     */
    private void loadMopubBanner(final String keywords)
    {
        // The lookup runs on every call, but the layout is only used when a new view is created.
        RelativeLayout adLayout = (RelativeLayout) cordova.getActivity().findViewById(R.id.adlayout);

        if (moPubView == null)
        {
            moPubView = new MoPubView(this.cordova.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            moPubView.setLayoutParams(layoutParams);
            // MoPub's own refresh is off, so a new banner loads only when this method runs.
            moPubView.setAutorefreshEnabled(false);
            moPubView.setAdUnitId(dtbMopubAdunitId);
            // The alpha byte is zero, which makes the background fully transparent.
            moPubView.setBackgroundColor(0x00FF0000);
            moPubView.setAdSize(mopubBannerAdSize);
            moPubView.setBannerAdListener(new MoPubView.BannerAdListener()
            {
                public void onBannerLoaded(MoPubView moPubView)
                {
                    Log.d(TAG, "onAdLoaded [Banner]");
                    Log.d(TAG, "onAdLoaded | Ad Size: " + moPubView.getAdWidth() + "/" + moPubView.getAdHeight());
                    RelativeLayout adLayout = (RelativeLayout) cordova.getActivity().findViewById(R.id.adlayout);
                    // The layout becomes visible only after a banner loads, so a failed first load
                    // leaves it hidden.
                    adLayout.setVisibility(View.VISIBLE);
                }

                public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode)
                {
                    // Failures are only logged; the layout keeps its current visibility.
                    Log.d(TAG, "onError [Banner]: " + errorCode);
                }

                public void onBannerClicked(MoPubView moPubView)
                {
                    Log.d(TAG, "onAdClicked [Banner]");
                }

                public void onBannerExpanded(MoPubView moPubView)
                {
                    Log.d(TAG, "onBannerExpanded [Banner]");
                }

                public void onBannerCollapsed(MoPubView moPubView)
                {
                    Log.d(TAG, "onBannerCollapsed [Banner]");
                }
            });

            // The view is added only when created, so reuse never adds it to the layout twice.
            adLayout.addView(moPubView);
        }

        // Null when the DTB bid failed, and setKeywords is then skipped.
        if (keywords != null)
            moPubView.setKeywords(keywords);
        moPubView.loadAd();
    }

    /**
     * Hides the banner ad for the app.
     */

    private void hideBanner() {
            // View changes must run on the UI thread. The banner view is removed, destroyed and
            // nulled so the next showBanner builds and adds a new one.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The layout is hidden even when no banner view exists, for example when
                    // hideBanner runs before any load.
                    RelativeLayout adLayout = (RelativeLayout) cordova.getActivity().findViewById(R.id.adlayout);
                    adLayout.setVisibility(View.INVISIBLE);

                    // After removal and destroy, the field is nulled so the next loadMopubBanner
                    // builds and adds a new view.
                    if(moPubView != null)
                    {
                        adLayout.removeView(moPubView);
                        moPubView.destroy();
                        moPubView = null;
                    }
                }
            });

        // The loader is stopped and released right away on the calling thread, while the view
        // teardown runs later on the UI thread. The next showBanner then builds a fresh DTB
        // request.
        if (bannerLoader != null)
        {
            bannerLoader.stop();
            bannerLoader = null;
        }
    }


}
