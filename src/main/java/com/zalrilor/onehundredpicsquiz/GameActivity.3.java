package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {

    final Activity mActivity = this;
    static String TAG = "GameActivity";

    SoundPlayer sp;
    int packID, playerLevel, playerSubLevel, tutorialStep;
    int menuHeight;
    private View bannerAdSpacerLayout;
    RelativeLayout adLeaderboardBannerHolder;
    private RelativeLayout bannerAdLayout;
    IronSourceBannerLayout isBanner;

    DatabaseHandler db;
    Player player;
    PlayerPack playerPack;
    TextView coinText, coinTextv2;
    RelativeLayout adTimerHolder, adTimerBarHolder;
    RelativeLayout mpLayout;
    TextView mpBadge;
    Dialog hintDialog;
    Boolean activityLoad;
    private Boolean showBoardAd, doNotShowAd;
    private Boolean freeHint;
    boolean processClick;
    boolean rewardedAdWillShow;

    String priceSkipWord, saleAmount, saleCurrency;

    //Timer
    CountDownTimer inactivityCounter;

    SharedPreferences appPreferences;

    //Broadcast receivers
    private BroadcastReceiver mMessageReceiver;
    private BroadcastReceiver mConfigReceivedReceiver;
    private BroadcastReceiver mAdsReceiver;
    private BroadcastReceiver mVideoLoadedReceiver;
    private BroadcastReceiver mSkipTriggerReceiver;
    private BroadcastReceiver mConsentConfigReceivedReceiver;
    private BroadcastReceiver mEvtavioReceiver;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Crashlytics.log(Log.INFO, TAG, "onWindowFocusChanged | ActivityLoad: " + activityLoad);
        boolean showAds = appPreferences.getBoolean("showads", true);

        if (hasFocus) {

            //Get coins
            player = db.getPlayer();
            int coinValue = player.getCoins();
            coinText.setText(String.valueOf(coinValue));
            coinTextv2.setText(String.valueOf(coinValue));

         }

        if (!activityLoad) {

            Crashlytics.log(Log.INFO, TAG, "onWindowFocusChanged | Pic5 Ad Show: " + App.adConfig.getPic5());
            if (((App.adConfig.getLoadGameAd() > 0 ) && !doNotShowAd)) {

                if (App.adConfig.getLoadGameAd() == 1) {  //Interstitial Ad
                    showAd(false);
                } else if (App.adConfig.getLoadGameAd() == 2) {  //Rewarded Ad
                    showAd(true);
                }

            } else if (showBoardAd){
               showAd(false);
            }

            showBoardAd = false;
            doNotShowAd = false;

            //Scale layout
            scaleLayout();

            RelativeLayout menulayout = (RelativeLayout) findViewById(R.id.menulayout);
            menuHeight = menulayout.getHeight();
            preSetupGame();
            activityLoad = true;

            if ((appPreferences.getInt("rated", 0) < 1) && (playerLevel == 5) && (playerSubLevel == 0)) {
                rateApp();
            }

            Log.d(TAG, "onWindowFocusChanged | ShowUMP");
            showUMPForm();

        }

        //Hide the banner when ads are off, during the tutorial or while the no-ads period lasts
        long currentTimeSec = System.currentTimeMillis() / 1000;
        long lastUpdate = appPreferences.getLong("noadsexpiryts", 0);
        if (!showAds || (tutorialStep < 6) || (currentTimeSec < lastUpdate)) {
            Crashlytics.log(Log.INFO, TAG, "onWindowFocusChanged | No Ads - Premium Version");
            bannerAdLayout.setVisibility(View.GONE);
            bannerAdSpacerLayout.setVisibility(View.GONE);
        }


        if (hasFocus) {

            setVideoButtonStatus();

            if (!App.shareChosenComponentName.equals("")) {
                App.shareChosenComponentName = "";
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        freeHint = true;
                        addLetterHint();
                    }
                }, 1000);
            }
        }

        updateLeaderboardData();
        Log.d(TAG, "onWindowFocusChanged | MP Status [Local]: " + appPreferences.getBoolean("MPEnabled", false));
        if (App.mpEnabled || appPreferences.getBoolean("MPEnabled", false)){
            Log.d(TAG, "onWindowFocusChanged | MP Enabled");
            mpLayout.setVisibility(View.VISIBLE);
            updateMPBadge();
        }

        //Check if skip button is in coin version or ads version
        updateCoinButton();

        //Update shop button
        updateShopButton();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        processClick = true;    //Clear the flag so the user can restart

        if (requestCode == 10001) {
            Crashlytics.log(Log.INFO, "PurchasePopup-onActivityResult", "onActivityResult handled by IABUtil.");

            if (resultCode == Activity.RESULT_OK) {

                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                data.getStringExtra("INAPP_DATA_SIGNATURE");

                if (purchaseData != null) {
                    try {
                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("productId");
                        String orderId = jo.getString("orderId");
                        Crashlytics.log(Log.INFO, TAG, "onActivityResult | Got IAP Details - Product ID: " + sku + " / Order ID: " + orderId);
                    } catch (JSONException e) {
                        Log.d(TAG, "onActivityResult | Got IAP Details | JSON Error: " + e.getMessage());
                    } catch (Exception e1) {
                        Log.d(TAG, "onActivityResult | Got IAP Details | Error: " + e1.getMessage());
                    }

                    Crashlytics.log(Log.INFO, TAG, "onActivityResult | Google Play Purchase: " + saleAmount + " [" + saleCurrency + "]");
                }
            }

        } else if (requestCode == 8000) {

            if (resultCode == Activity.RESULT_OK) {
                Crashlytics.log(Log.DEBUG, "onActivityResult-IAP", "Returned from IAP - Show Video");
            }
        }
    }


    private void updateMPBadge() {
        int mpNotifications = MPManager.getInstance().mpNotificationsCount;
        mpBadge.setText("" + mpNotifications);
        if (mpNotifications > 0) {
            mpBadge.setVisibility(View.VISIBLE);
        } else {
            mpBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Negotiate the consent
        LocalBroadcastManager.getInstance(this).registerReceiver(mConsentConfigReceivedReceiver, new IntentFilter("consent-config-received"));

        //Register for Evtavio events
        LocalBroadcastManager.getInstance(this).registerReceiver(mEvtavioReceiver, new IntentFilter("evtavio-event"));

        // Register to receive local broadcasts when the ad closes
        if (!rewardedAdWillShow) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mAdsReceiver, new IntentFilter("ads-event"));
        }
        rewardedAdWillShow = false;

        PlatformHelper.getInstance().evtaVio_onResume(mActivity);

        PlatformHelper.getInstance().evtaVio_getAdAvailabilty();

        //Update retention event
        App.updateRetentionEvent();


        //Set up the banner ad
        if (tutorialStep > 4) {
            setupBannerAd();
        }


        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("fb-login-complete"));

        // Register to receive local broadcasts when an video is loaded
        LocalBroadcastManager.getInstance(this).registerReceiver(mVideoLoadedReceiver, new IntentFilter("video-load-complete"));

        // Register to receive local broadcasts when a skip is triggered
        LocalBroadcastManager.getInstance(this).registerReceiver(mSkipTriggerReceiver, new IntentFilter("trigger-skip"));

        long currentTimeSec = System.currentTimeMillis() / 1000;    //Return in seconds

        //Get default app stats
        long totalAppTime = appPreferences.getLong("totalapptime", 0);
        long currentSessionTimestamp = appPreferences.getLong("sessiontimestamp", 0);
        int appSessions = appPreferences.getInt("sessioncount", 0);

        //Update app stats
        SharedPreferences.Editor appPlayerStats = appPreferences.edit();

        //Increment session count if it's a new session
        if ((currentSessionTimestamp +  60) < currentTimeSec) {    //Start new session after a minute
            appSessions++;
            appPlayerStats.putInt("sessionadcount", 0);
            appPlayerStats.putInt("sessioncount", appSessions);
            appPlayerStats.putLong("lastadtime", currentTimeSec);
        }

        //Store current timestamp for next time
        appPlayerStats.putLong("sessiontimestamp",  currentTimeSec);

        Crashlytics.log(Log.INFO, TAG, "onResume | Total App Time: " + totalAppTime + " | Session Count: " + appSessions);

        //Set the wordtimestamp
        if (null != playerPack) {
            appPlayerStats.putLong("wordtimestamp_" + playerPack.getLastWordId(), currentTimeSec);
            Log.d(TAG, "onResume |  WordID: " + playerPack.getLastWordId() + "]");
        }
        appPlayerStats.apply();

        //Reset the inactivity timer on sleep to wake
        resetInactivityTimer();

        //IAP Setup
        PlatformHelper.getInstance().setIAPListener(new PlatformHelper.IAPListener() {
            @Override
            public void onIAPProductDataRequest(String status, Map<String, IAPProduct> info) {

                Log.d(TAG, "onIAPProductDataRequest | Status: " + status);

                if (status.equals("SUCCESSFUL")) {

                    try {
                        for (IAPProduct product : info.values()) {

                            if (product != null && product.getSku().contains("skipword"))
                                priceSkipWord = product.getPrice();
                        }

                    } catch (Exception e) {}


                }
            }

            @Override
            public void onIAPProductPurchase(String status, String productCode, String purchaseToken, String orderID, String purchaseData) {

                Log.d(TAG, "onIAPProductPurchase: " + productCode + " [" + status + "]");

                if (status.equals("SUCCESSFUL")) {

                    //Update skips
                    int skips = player.getPackTokens() + 1;
                    Log.d(TAG, "onIAPProductPurchase | Skips: " + skips);
                    db.updatePlayerSkips(player.getId(), skips);
                    player = db.getPlayer();

                    skipWord(true);

                    //Consume the purchase
                    PlatformHelper.getInstance().consumeIAP(purchaseToken, orderID);
                }
            }
        });
        PlatformHelper.getInstance().setupIAP(getApplicationContext());


        if (App.skipButtonMode == 2) {
            refreshSkips();
            refreshHints();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        //Pause Evtavio
        PlatformHelper.getInstance().evtaVio_onPause();

        //Destroy the banner ad on pause
        if (App.bannerSystem == 0) {

        } else if (App.bannerSystem == 1) {

        } else if (App.bannerSystem == 2) {

        } else if (App.bannerSystem == 3) { // IronSource banner
            IronSource.destroyBanner(isBanner);

        }

        //Check if the return is coming from ad completion and cleanup
        if (null != App.adTimerTV)
            adTimerHolder.removeView(App.adTimerTV);
        if (null != App.adTimerPB)
            adTimerBarHolder.removeView(App.adTimerPB);
        if (null != App.adLeaderboardBanner)
            adLeaderboardBannerHolder.removeView(App.adLeaderboardBanner);
        // Unregister since the activity is no longer visible

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEvtavioReceiver);

        if (!rewardedAdWillShow) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdsReceiver);
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        // Unregister since the activity is no longer visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mVideoLoadedReceiver);

        // Unregister since the activity is no longer visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSkipTriggerReceiver);

        //Negotiate the consent
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConsentConfigReceivedReceiver);

        //Kill active timers
        if (inactivityCounter != null) {
            inactivityCounter.cancel();
        }

        long currentTimeSec = System.currentTimeMillis() / 1000;

        //Time spent in this activity
        long currentSessionTimestamp = appPreferences.getLong("sessiontimestamp", 0);
        long totalAppTime = appPreferences.getLong("totalapptime", 0);

        long timeDiff = currentTimeSec - currentSessionTimestamp;
        long newTotalAppTime = totalAppTime + timeDiff;
        Crashlytics.log(Log.INFO, TAG, "onPause | Total App Time: " + newTotalAppTime + " | Activity Length: " + timeDiff);

        //Update app stats
        SharedPreferences.Editor appPlayerStats = appPreferences.edit();
        appPlayerStats.putLong("sessiontimestamp", currentTimeSec);
        appPlayerStats.putLong("totalapptime", newTotalAppTime);
        if (null != playerPack) {
            Log.d(TAG, "onPause | WordID: " + playerPack.getLastWordId());

            //Set the wordtimestamp
            if (appPreferences.contains("wordtimestamp_" + playerPack.getLastWordId())) {
                long wordCurrentSessionTimestamp = appPreferences.getLong("wordtimestamp_" + playerPack.getLastWordId(), currentTimeSec);
                long wordContinuousSessionLength = currentTimeSec - wordCurrentSessionTimestamp;
                long wordTimeSpent = appPreferences.getLong("wordtime_" + playerPack.getLastWordId(), 0);
                long wordTotalTimeSpentSeconds = wordTimeSpent + wordContinuousSessionLength;

                Log.d(TAG, "onPause | Seconds played [Session]: " + wordContinuousSessionLength + " | Seconds player [Total]: " + wordTotalTimeSpentSeconds +
                        " [WordID: " + playerPack.getLastWordId() + "]");

                //Update word timer
                appPlayerStats.putLong("wordtime_" + playerPack.getLastWordId(), wordTotalTimeSpentSeconds);    //Store unfinished seconds
            }
        }
        appPlayerStats.apply();

        //Unregister the config receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConfigReceivedReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        // Dismiss the hint dialog, if it is open
        if (null != hintDialog) {
            hintDialog.dismiss();
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sp.playTransitionGameToMenu();
    }

    private void preSetupGame() {

        if (null == player)
           player = db.getPlayer();

        playerPack = db.getPlayerPack(player.getId(), packID);

        //Update last play timestamp
        long currentTimeSec = System.currentTimeMillis() / 1000;    //Return in seconds
        playerPack.setLastPlayTimestamp(currentTimeSec);    //Store in seconds
        db.updatePlayerPack(playerPack);

        //Get saved level
        playerLevel = playerPack.getLevel();
        playerSubLevel = playerPack.getSubLevel();

        Crashlytics.log(Log.INFO, TAG, "preSetupGame | Pack ID: " + packID + " / Level: " + playerLevel + " / Sublevel: " + playerSubLevel);

        int remainingWordsInLevel = 0;

        do {
            remainingWordsInLevel = countRemainingWordsInLevel(packID, playerLevel);

            Crashlytics.log(Log.INFO, TAG, "preSetupGame | Remaining words in level [" + playerLevel + "] : " + remainingWordsInLevel);

            // If there are no more words left in this level, increment the level
            if (remainingWordsInLevel == 0) {
                playerLevel++;
                playerSubLevel = 0;
                db.updatePlayerPack(playerPack);
            }
        } while (remainingWordsInLevel == 0 && playerLevel < 21);


        if (playerLevel < 21) {
            setupGame();
        } else {
            Crashlytics.log(Log.INFO, TAG, "preSetupGame | Go to Board Screen");
            Intent intent = new Intent(GameActivity.this, BoardActivity.class);
            intent.putExtra("PACKID", packID);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(intent);
            finish();

        }

    }
}
