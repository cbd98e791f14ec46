/*
 * Wraps the AppLovin SDK for two placements, a "Rewarded" incentivized ad and a "Video"
 * interstitial, behind the request, retryRequest, show and isReady calls. initialise must run
 * first: it stores the activity and zones string, builds the interstitial dialog with its load and
 * display listeners, and creates the rewarded ad only if the comma-separated zones include
 * "Rewarded". request preloads the rewarded ad and tracks its progress per zone in
 * mZoneRequestStateHashMap, which getRequestState reads, and retryRequest re-runs request after a
 * growing delay. Load, show and close events go to the listener set by setDelegate, when one is
 * set.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PopAdsApplovin {

    private static String TAG = "PopAdsApplovin";
    private PopAds.PopAdsListener listener;
    private Activity mActivity;
    private String mPlacement;
    /**
     * Shared SDK instance obtained in initialise; null until initialise has run.
     */
    AppLovinSdk sdk;
    /**
     * Seconds before the next rewarded retry; one value shared by all retryRequest calls, doubled
     * after each call and capped at 300.
     */
    int rewardRetryTimeout = 10;
    /**
     * In this class it is only checked as a set of zones already registered, so a zone repeated in
     * the config is set up once.
     */
    HashMap<String, Integer> mZoneRetryHashMap = new HashMap<String, Integer>();
    HashMap<String, PopAds.AdRequestState> mZoneRequestStateHashMap = new HashMap<String, PopAds.AdRequestState>();

    /**
     * Created in initialise only when the zones include "Rewarded"; until then request, show and
     * isReady with "Rewarded" dereference null.
     */
    AppLovinIncentivizedInterstitial applovinRewardedAd;
    /** The "Video" interstitial, shown through this dialog so its listeners hear the show. */
    AppLovinInterstitialAdDialog interstitialAd;

    public PopAdsApplovin() {
        super();
    }

    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    public void initialise(Context context, Activity activity, String id, String zones) {
        Log.d(TAG, "initialise | Applovin | AppID: " + id + " | Config: " + zones + " | SDK Version: " + AppLovinSdk.VERSION);

        mActivity = activity;
        mPlacement = zones;

        // The SDK is initialised before getInstance, and the interstitial dialog is then built
        // from that instance.
        AppLovinSdk.initializeSdk(context);

        sdk = AppLovinSdk.getInstance(context);
        interstitialAd = AppLovinInterstitialAd.create(sdk, mActivity);

        interstitialAd.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Log.d(TAG, "adReceived | Video");
            }

            @Override
            public void failedToReceiveAd(int i) {
                // NO_FILL gets its own log line, apart from other error codes; neither case
                // changes any request state.
                if (i == AppLovinErrorCodes.NO_FILL) {
                    Log.d(TAG, "failedToReceiveAd | Video | No-fill: No ads are currently available for this device/country");
                } else {
                    Log.d(TAG, "failedToReceiveAd | Video | Interstitial failed to load with error code " + i);
                }
            }
        });

        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Log.d(TAG, "adDisplayed | Video");
                if (listener != null) {
                    listener.onAdShown(mPlacement, "r");
                }
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Log.d(TAG, "adHidden | Video");
                // The close report carries the network name, the whole configured zones string as
                // the placement, and an ad type. JSONObject.put with string values does not throw
                // in practice, and the empty catch would leave a partial object.
                JSONObject receivedInfoJSON = new JSONObject();
                try {
                    receivedInfoJSON.put("adnet", "applovin");
                    receivedInfoJSON.put("adnetplacement", mPlacement);
                    receivedInfoJSON.put("adtype", "Rewarded Video");
                } catch (JSONException e) {
                }
                if (listener != null) {
                    listener.onAdClosed(false, null, "i", receivedInfoJSON);
                }
            }
        });

        // A string with no comma still gives one element. For example, "Rewarded,Video" gives two
        // entries, but only "Rewarded" has a case, so "Video" is skipped here and uses the
        // interstitial built above.
        String[] zoneArray = zones.split(",");
        if (zoneArray.length >= 1) {
            for (int j = 0; j < zoneArray.length; j++) {
                if (!mZoneRetryHashMap.containsKey(zoneArray[j])) {
                    Log.d(TAG, "Add Zone: " + zoneArray[j]);
                    switch (zoneArray[j]) {
                        case "Rewarded":
                            mZoneRetryHashMap.put(zoneArray[j], 10);
                            mZoneRequestStateHashMap.put(zoneArray[j], PopAds.AdRequestState.IDLE);
                            applovinRewardedAd = AppLovinIncentivizedInterstitial.create(mActivity);
                            break;
                    }
                }
            }
        }

    }

    public void request(final String config) {
        Log.d(TAG, "request | Placement: " + config);
        // The state becomes INPROGRESS for any config, but only "Rewarded" starts a load; its
        // callbacks then move the state to LOADED or IDLEFAILED.
        mZoneRequestStateHashMap.put(config, PopAds.AdRequestState.INPROGRESS);
        switch (config) {
            case "Rewarded":
                applovinRewardedAd.preload(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        Log.d(TAG, "adReceived | Rewarded");
                        mZoneRequestStateHashMap.put(config, PopAds.AdRequestState.LOADED);
                        if (listener != null) {
                            listener.onAdLoaded(config, "r");
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int i) {
                        Log.d(TAG, "failedToReceiveAd | Rewarded | Error Code: " + i);
                        // A failure only records IDLEFAILED; another attempt happens only if
                        // retryRequest is called.
                        mZoneRequestStateHashMap.put(config, PopAds.AdRequestState.IDLEFAILED);
                    }
                });
                break;
        }
    }

    public void retryRequest(final String config) {
        switch (config) {
            case "Rewarded":
                Log.d(TAG, "retryRequest | Placement: " + config + " | Timeout: " + rewardRetryTimeout);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, and the delayed request runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        request(config);
                    }
                }, rewardRetryTimeout * 1000);
                // Trace from 10: the waits are 10, 20, 40, 80 and 160 seconds, then 320 is capped,
                // so every later wait is 300.
                rewardRetryTimeout = rewardRetryTimeout * 2;
                if (rewardRetryTimeout > 300) {
                    rewardRetryTimeout = 300;
                }
                break;
        }
    }

    public void show(final String config) {
        switch (config) {
            case "Rewarded":
                // If no ad is ready, nothing is shown and the listener hears nothing.
                if (applovinRewardedAd.isAdReadyToDisplay()) {
                    applovinRewardedAd.show(mActivity, null, null, new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            Log.d(TAG, "adDisplayed | Rewarded");
                            if (listener != null) {
                                listener.onAdShown(null, "r");
                            }
                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            Log.d(TAG, "adHidden | Rewarded");
                            // Returns the zone to IDLE once the rewarded ad is closed.
                            mZoneRequestStateHashMap.put(config, PopAds.AdRequestState.IDLE);
                            JSONObject receivedInfoJSON = new JSONObject();
                            try {
                                receivedInfoJSON.put("adnet", "applovin");
                            } catch (JSONException e) {
                            }
                            if (listener != null) {
                                // Passes true with "r" here, against false with "i" for the
                                // "Video" close; only the network name is included in the report.
                                listener.onAdClosed(true, null, "r", receivedInfoJSON);
                            }
                        }
                    });
                }
                break;
            case "Video":
                // Readiness is checked through the static AppLovinInterstitialAd call with the
                // activity, not through the dialog instance.
                if (AppLovinInterstitialAd.isAdReadyToDisplay(mActivity)) {
                    interstitialAd.show();
                }
                break;
        }
    }

    /**
     * Unknown zones return false; "Rewarded" needs initialise to have created the rewarded ad.
     */
    public boolean isReady(String zone) {
        boolean result = false;
        switch (zone) {
            case "Rewarded":
                result = applovinRewardedAd.isAdReadyToDisplay();
                break;
            case "Video":
                result = AppLovinInterstitialAd.isAdReadyToDisplay(mActivity);
                break;
        }
        return result;
    }

    public PopAds.AdRequestState getRequestState(String zone) {
        // Returns null for any zone that initialise did not register and request was never given.
        return mZoneRequestStateHashMap.get(zone);
    }

}
