/*
 * Gathers the app's platform services behind one lazily created singleton: Firebase and Facebook
 * analytics, Google Play Games sign-in with leaderboards and achievements, Play Billing purchases,
 * OneSignal push setup, a profile editing dialog and the Evtavio audio ad plugin. The instance
 * registers itself as the listener for billing purchase updates, consume results, notification
 * permission changes and ad callbacks. Those results come back into its own methods, which pass
 * them on through the single IAPListener or as in-app local broadcasts. Billing needs setupIAP
 * before any product query, purchase or consume, and Games sign-in needs intialiseGPGS before
 * signinGPGS. The host activity must forward its activity results to the two handle…ActivityResult
 * methods, or sign-in and photo picks never complete.
 */
package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evtavio.sdk.data.responses.ADAvailability;
import com.evtavio.sdk.data.responses.AudioAd;
import com.evtavio.sdk.enums.BannerSize;
import com.evtavio.sdk.enums.LanguageType;
import com.evtavio.sdk.enums.PauseAdEnum;
import com.evtavio.sdk.enums.Placement;
import com.evtavio.sdk.plugin.AdsCallBack;
import com.evtavio.sdk.plugin.EvtavioPlugin;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.GoogleAuthProvider;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;
import com.onesignal.inAppMessages.IInAppMessageDidDismissEvent;
import com.onesignal.inAppMessages.IInAppMessageDidDisplayEvent;
import com.onesignal.inAppMessages.IInAppMessageLifecycleListener;
import com.onesignal.inAppMessages.IInAppMessageWillDismissEvent;
import com.onesignal.inAppMessages.IInAppMessageWillDisplayEvent;
import com.onesignal.notifications.IPermissionObserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callback interfaces so that the one instance receives billing purchase updates,
 * consume results, OneSignal permission changes and Evtavio ad events directly; each of those
 * callbacks logs or forwards what it gets.
 */
public class PlatformHelper implements PurchasesUpdatedListener, ConsumeResponseListener, IPermissionObserver, AdsCallBack {

    /**
     * initOnesignal registers this instance as the permission observer; a change in notification
     * permission reaches this empty body and nothing further happens.
     */
    @Override
    public void onNotificationPermissionChange(boolean granted) {

    }

    /**
     * Receives purchase and product-list outcomes. One listener is held at a time through
     * setIAPListener, and every call site checks it for null before calling.
     */
    public interface IAPListener {
        /**
         * resultCode is SUCCESSFUL, USER_CANCELED or ERROR. On success the purchase handlers pass
         * the first SKU, the purchase token as transactionId, the developer payload as
         * transactionReceipt and the order id; on the other two codes all four are null.
         */
        public void onIAPProductPurchase(String resultCode, String iapId, String transactionId, String transactionReceipt, String orderNumber);
        /**
         * Called with SUCCESSFUL and the product map keyed by SKU, or with ERROR and null when the
         * store query fails.
         */
        public void onIAPProductDataRequest(String resultCode, Map<String,IAPProduct> availableProducts);
    }

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed object and never a half-built one.
     */
    private static volatile PlatformHelper sInstance;
    /**
     * Built by intialiseGPGS; signinGPGS and signoutGPGS dereference it, so intialiseGPGS has to
     * run first.
     */
    GoogleSignInClient mGoogleSignInClient;
    private final Context context;
    /**
     * Reassigned from FirebaseAnalytics.getInstance before most logging calls. sendAdViewEventV2
     * reads it without fetching, so that method logs nothing until some other method has set it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Default shared preferences. They also hold the fraction of a cent carried between
     * sendRevValueEvent calls under the key app_unsentcents.
     */
    SharedPreferences appPreferences;
    DatabaseHandler db;
    /**
     * Audio ad plugin. The constructor passes this instance to initCallbacks, so the AdsCallBack
     * methods at the end of the class receive its events.
     */
    EvtavioPlugin evtaVioPlugin;
    /**
     * Reset to false by evtaVio_getAdAvailabilty and set from the result in
     * onAdAvailabilityRequestCompleted, so it reads false while a check is still in flight.
     */
    boolean audioAdAvailable;
    /**
     * Last estimated revenue reported by either the availability check or a completed ad request,
     * whichever arrived later.
     */
    float audioAdEstRev;
    private static final String TAG = "PlatformHelper";

    /**
     * Distinct request codes let handleGPGSSigninActivityResult and the caller's result handling
     * tell the sign-in, achievements and leaderboard screens apart.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;

    /**
     * Request codes for the camera and gallery intents started from the profile dialog;
     * handleProfilePicActivityResult acts only on results that carry one of these two codes.
     */
    private static final int PIC_TAKEPHOTO = 11001;
    private static final int PIC_CHOOSEPHOTO = 11002;

    /**
     * Created in setupIAP. getIAPProductData, purchaseIAP, consumeIAP and the already-owned branch
     * of onPurchasesUpdated all call it, so setupIAP must have run first.
     */
    private BillingClient billingClient;

    /**
     * -1 means not connected. setupIAP sets it to BillingResponseCode.OK, which is 0, once setup
     * succeeds, and the disconnect callback puts it back to -1.
     */
    int iapState = -1;

    /**
     * Last vertical position passed to showOguryThumbnailAd. It is treated as pixels, since that
     * method divides it by screen density to get dp.
     */
    private int pipYLocation = 0;
    /**
     * Index into the comma-separated ad unit list. showOguryThumbnailAd resets it to 0 when it
     * reaches the list length, so reading the array with it stays in bounds.
     */
    private int oguryThumbnailIndex = 0;

    /**
     * Maps a store SKU to the app's name for it. Every entry the constructor adds maps a SKU to
     * the identical string.
     */
    Map<String,String> skuMap = null;
    /**
     * Null until the first successful product query. After that, the non-null map is the cache
     * that getIAPProductData returns instead of querying the store again.
     */
    Map<String, IAPProduct> availableSkus = null;
    /**
     * Store SkuDetails per SKU from the same query. purchaseIAP needs an entry here to launch the
     * billing flow, and the purchase callbacks read price and currency from it.
     */
    Map<String, SkuDetails> skuDetailsMap = null;
    /**
     * Single receiver for IAPListener calls. Null is allowed, and every notification is then
     * skipped.
     */
    IAPListener listener = null;

    /**
     * Facebook app events logger, built once in the constructor and used by sendFacebookEvent.
     */
    AppEventsLogger fbLogger;

    /**
     * Private, so getInstance is the only route to an instance.
     */
    private PlatformHelper() {
        // Refuses a second construction, for example through reflection, once the singleton
        // already exists.
        if (sInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }

        // The context comes from App rather than a parameter, so getInstance needs no arguments.
        // setDefaultValues with readAgain false applies the XML defaults only if they were never
        // applied before, so values the user changed survive later launches.
        Log.d(TAG,"Initialise");

        //Set Context
        context = App.getContext();

        //Load default preferences
        PreferenceManager.setDefaultValues(App.getContext(),R.xml.preferences,false);

        //Get the shared preferences
        appPreferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        // Shared database handler that updateLeaderboard and updateAchievements use to read the
        // current player and their progress.
        db = DatabaseHandler.getInstance(App.getContext());

        //Setup AUDIO MOB
        evtaVioPlugin = new EvtavioPlugin();
        // Test ads are turned off. The plugin is then initialised with its key, the package name
        // and the context before any privacy setting is passed in.
        evtaVioPlugin.setForceTestAds(false);
        evtaVioPlugin.init(
                "YOUR_EVTAVIO_API_KEY",
            "com.zalrilor.onehundredpicsquiz",
                context,
                false,
                LanguageType.JAVA
        );

        //Set CCPA
        String CCPA_STRING = "ccpa-ccpa";
        // The CCPA string, the COPPA flag and the GDPR flag with its consent string are handed to
        // the plugin before callbacks are wired, so they are set before any ad is requested.
        evtaVioPlugin.setCcpa(CCPA_STRING);

        //Set COPPA
        boolean COPPA = false;
        evtaVioPlugin.setCoppa(COPPA);

        //Set GDPR
        boolean GDPR = true; //True or false
        String GDPR_Consent_String = "gdpr"; // Consent string
        evtaVioPlugin.setGdpr(GDPR, GDPR_Consent_String);
        // Routes every plugin callback to this instance's AdsCallBack methods, which turn each one
        // into a local broadcast.
        evtaVioPlugin.initCallbacks(this);

        //Build SKU map
        skuMap = new ArrayMap<String,String>();
        // Each SKU maps to itself, and getSkuMapping returns null for any SKU not listed here.
        // getIAPProductData queries the same 21 SKUs.
        skuMap.put("150coins","150coins");
        skuMap.put("350coins","350coins");
        skuMap.put("750coins","750coins");
        skuMap.put("2000coins","2000coins");
        skuMap.put("10000coins","10000coins");
        skuMap.put("skipword","skipword");
        skuMap.put("fistcoins","fistcoins");
        skuMap.put("bagcoins","bagcoins");
        skuMap.put("bucketcoins","bucketcoins");
        skuMap.put("barrelcoins","barrelcoins");
        skuMap.put("boxcoins","boxcoins");
        skuMap.put("chestcoins","chestcoins");
        skuMap.put("goldpackt5","goldpackt5");
        skuMap.put("dailybundlet1","dailybundlet1");
        skuMap.put("noads","noads");
        skuMap.put("coinsbundle_1","coinsbundle_1");
        skuMap.put("coinsbundle_2","coinsbundle_2");
        skuMap.put("coinsbundle_3","coinsbundle_3");
        skuMap.put("coinsbundle_4","coinsbundle_4");
        skuMap.put("coinsbundle_5","coinsbundle_5");
        skuMap.put("coinsbundle_6","coinsbundle_6");

        //Setup Facebook logger
        fbLogger = AppEventsLogger.newLogger(context);
    }

    /**
     * Double-checked locking. The unsynchronised null test keeps later calls lock-free, and the
     * second test inside the lock stops two racing threads from each building an instance.
     */
    public static PlatformHelper getInstance() {
        if (sInstance == null) {
            synchronized (BackendHandler.class) {
                if (sInstance == null) {
                    sInstance = new PlatformHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts OneSignal with the app id, turns on debug logging and registers this instance for
     * permission changes. It also attaches an in-app message listener whose four lifecycle stages
     * only write verbose log lines.
     */
    public void initOnesignal(){
        // OneSignal Initialization
        OneSignal.initWithContext(context, "YOUR_ONESIGNAL_APP_ID");
        OneSignal.getDebug().setLogLevel(LogLevel.DEBUG);

        //Observe permissions
        OneSignal.getNotifications().addPermissionObserver(this);

        //Observe inapp messages
        OneSignal.getInAppMessages().addLifecycleListener(new IInAppMessageLifecycleListener() {
            @Override
            public void onWillDisplay(IInAppMessageWillDisplayEvent event) {
                Log.v(TAG, "onWillDisplayInAppMessage");
            }

            @Override
            public void onDidDisplay(IInAppMessageDidDisplayEvent event) {
                Log.v(TAG, "onDidDisplayInAppMessage");
            }

            @Override
            public void onWillDismiss(IInAppMessageWillDismissEvent event) {
                Log.v(TAG, "onWillDismissInAppMessage");
            }

            @Override
            public void onDidDismiss(IInAppMessageDidDismissEvent event) {
                Log.v(TAG, "onDidDismissInAppMessage");
            }
        });
    }

    //region "Start Game Helpers"

    public void setupWebPortals(){

    }

    //endregion

    //region "Start Analytics Helpers"

    public void initialiseSingular(Activity activity){

    }

    /**
     * Joins the four returned strings in this fixed order, so the result depends on that order.
     */
    public String getGPData(){
        return App.getP1() + Helper.getP2() + DatabaseHandler.getX5() + App.getPicData();
    }

    /**
     * Sends an event with no parameters by delegating to the two-argument overload with an empty
     * Bundle.
     */
    public void sendEvents(String key){
        Log.d(TAG,"sendEvents | Key: " + key);

        //Get an instance of the Firebase Manager
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        //Create an empty bundle
        Bundle bundle = new Bundle();

        //Send empty bundle
        sendEvents(key,bundle);
    }

    /**
     * Logs the event to Firebase Analytics with the given parameters, then walks the bundle and
     * writes each key and value to the debug log. A JSONException while copying them is swallowed,
     * and the Firebase event already logged stands.
     */
    public void sendEvents(String key,Bundle bundle){
        Log.d(TAG,"sendEvents | Key: " + key);

        //Get an instance of the Firebase Manager
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        mFirebaseAnalytics.logEvent(key,bundle);

        try{
            JSONObject params = new JSONObject();

            // Bundle.get returns each value without knowing its type, so parameters of any kind
            // can be logged and copied.
            for(String bundleKey:bundle.keySet()){
                Log.d(TAG,"sendEvents | Bundle Params | Key: " +  bundleKey + " -> " + bundle.get(bundleKey));
                params.put(bundleKey,bundle.get(bundleKey));
            }

        }
        catch(JSONException e){
        }

    }

    /**
     * Reports ad revenue in two ways: the dollar amount goes straight to Firebase, and sub-cent
     * amounts build up in preferences until they reach at least one whole cent.
     */
    public void sendRevValueEvent(double value,String source){
        //Convert Millis to Dolllars and cents
        double dblValueInCents = value/1000;
        // Dividing by 1000 gives cents, and a further 100 gives dollars: an input of 2500 becomes
        // 2.5 cents and $0.025.
        double dblValueInDollars = dblValueInCents / 100;
        Log.d(TAG,"sendValueEvent | Value(Millis): " + value + " | Value(Cents): " + dblValueInCents + " | Value($): " + dblValueInDollars + " | Source : " + source);

        //Get an instance of the FB Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        //Create the bundle
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CURRENCY,"USD");
        params.putDouble(FirebaseAnalytics.Param.VALUE,dblValueInDollars);
        // The dollar value is logged at once, whatever its size, before the cent carry-over below
        // is touched.
        mFirebaseAnalytics.logEvent("RevGenerated_Dollars",params);

        // Fractions of a cent carry across calls. Worked case: a stored 0.7 plus 2.5 new gives
        // 3.2; the floor is 3 whole cents, which are logged and subtracted, and 0.2 is saved for
        // the next call.
        double unsentCents = appPreferences.getFloat("app_unsentcents",0);
        Log.d(TAG,"sendValueEvent | Unsent Cents: " + unsentCents);
        unsentCents += dblValueInCents;
        double unsentWholeCents = Math.floor(unsentCents);
        // Below one whole cent nothing is subtracted, and the running total is saved as it stands.
        if(unsentWholeCents >= 1){
            //Send whole cents
            Log.d(TAG,"sendValueEvent | Send Whole Cents: " + unsentWholeCents + " ($" + (unsentWholeCents/100) + ")");
            unsentCents -= unsentWholeCents;
        }
        Log.d(TAG,"sendValueEvent | Remaining unsent Cents: " + unsentCents);

        SharedPreferences.Editor editor = appPreferences.edit();
        // The carry is stored as a float, so the double total is narrowed on every save. apply
        // writes it in the background without blocking this call.
        editor.putFloat("app_unsentcents",(float)unsentCents);
        editor.apply();
    }

    /**
     * Convenience overload for callers without creative details. The six optional fields are
     * passed as null, so the event carries none of those keys.
     */
    public void sendAdViewEvent(String adPlacementId, String network, String networkPlacementId, String adFormat, double revenue, String currencyCode,String precision){

        sendAdViewEvent(adPlacementId, network, networkPlacementId, adFormat, revenue, currencyCode,precision,null,null,null,null,null,null);
    }

    /**
     * Builds a Firebase ad_impression event with revenue as VALUE in the given currency, plus the
     * ad unit, format, precision and network fields.
     */
    public void sendAdViewEvent(String adPlacementId, String network, String networkPlacementId, String adFormat, double revenue, String currencyCode,String precision,String advertiserDomain,String campaignId,String creativeId,String impressionId,String renderingSdk,String renderingSdkVersion){
        Log.d(TAG,"sendAdViewEvent |  AdPlacmentId: " + adPlacementId + " | AdNet: " + network + " | AdNetPlacement: " + networkPlacementId + " | Ad Format: " + adFormat + " | Pub Rev: " + revenue + "[" + precision + "]");

        //Create the bundle
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CURRENCY,currencyCode);
        params.putDouble(FirebaseAnalytics.Param.VALUE,revenue);
        params.putString("precision",precision);
        params.putString("adunit_format",adFormat);
        params.putString("adunit_id",adPlacementId);
        params.putString("network_name",network);
        params.putString("network_placement_id",networkPlacementId);
        // Each optional detail is added only when it is non-null, so an absent detail produces no
        // key at all rather than an empty value.
        if(advertiserDomain != null){
            params.putString("advertiser_domain",advertiserDomain);
        }
        if(campaignId != null){
            params.putString("campaign_id",campaignId);
        }
        if(creativeId != null){
            params.putString("creative_id",creativeId);
        }
        if(impressionId != null){
            params.putString("impression_id",impressionId);
        }
        if(renderingSdk != null){
            params.putString("renderingsdk",renderingSdk);
        }
        if(renderingSdkVersion != null){
            params.putString("renderingsdk_version",renderingSdkVersion);
        }

        //Get an instance of the Firebase Manager
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Logged under Firebase's standard ad impression event name, so the value and currency are
        // read as revenue.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }

    /**
     * Sets a Firebase user property, which Firebase then attaches to this user's later events.
     */
    public void setUserProperty(String key,String value){
        //Get an instance of the Firebase Manager
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserProperty(key,value);
    }

    /**
     * A null bundle logs the event name alone; otherwise the parameters are sent with it.
     */
    public void sendFacebookEvent(String key,Bundle params){
        Log.d(TAG,"sendFacebookEvent | Name: " + key);
       if(params == null){
            fbLogger.logEvent(key);
        }
        else {
            fbLogger.logEvent(key,params);
        }
    }

    public static void setupSDKs(Context context){

    }

    /**
     * Fetches the advertising id on a new thread because AdvertisingIdClient.getAdvertisingIdInfo
     * blocks and is not allowed on the main thread. The id is then stored in App.adId.
     */
    public void getGoogleAdID(){
        Thread gpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;

                // Play Services failures are caught by the inner handlers, and any other exception
                // is printed by the outer one, so nothing escapes the thread and App.adId keeps
                // its previous value.
                try {
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.getContext());
                    } catch (IOException e) {
                        // Unrecoverable error connecting to Google Play services (e.g.,
                        // the old version of the service doesn't support getting AdvertisingId).
                    } catch (GooglePlayServicesNotAvailableException e) {
                        // Google Play services is not available entirely.
                    } catch (GooglePlayServicesRepairableException e) {

                    }

                    App.adId = adInfo.getId();

                    Log.d(TAG,App.adId);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        gpThread.start();
    }

    public void checkForPurchases(){

    }

    //endregion

    //region "Leaderboard and Achievement Helpers"

    public void updateLeaderboard(){
        // Submits a score only when the Google provider is linked to the backend account and a
        // Play Games account is signed in. Every exception is swallowed, so a failure never
        // reaches the caller.
        try {
            if (BackendHandler.getInstance().getAuthProviders().contains(GoogleAuthProvider.PROVIDER_ID)
                    && GoogleSignIn.getLastSignedInAccount(context) != null) {
                //Get the player
                Player currPlayer = db.getPlayer();

                //Get number of steps
                int cardSteps = db.getPlayerScore(currPlayer.getId());

                //Submit new score to leaderboard
                Log.d(TAG, "updateLeaderboard: " + cardSteps);
                // The score is the player's total read from the database, submitted as it is.
                Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                        .submitScore("YOUR_LEADERBOARD_ID", cardSteps);
            }
        }
        catch(Exception e){

        }
    }

    /**
     * Unlocks achievements by completed-pack thresholds of 1, 5, 10, 25, 50 and 100. The checks
     * are independent, so 12 completed packs unlock the first three in one call, and any exception
     * is swallowed.
     */
    public void updateAchievements(){
        try {
            if (BackendHandler.getInstance().getAuthProviders().contains(GoogleAuthProvider.PROVIDER_ID)) {
                //Get the player
                Player currPlayer = db.getPlayer();

                //Update achievements
                int diamondPacksUnlocked = db.getPlayerCompletedPackCount(currPlayer.getId());
                Log.d(TAG, "onWindowFocusChanged | GPGS Acheivements | Number of completed packs: " + diamondPacksUnlocked);
                if (diamondPacksUnlocked >= 1) {
                    Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                            .unlock("YOUR_ACHIEVEMENT_ID_1_PACK");
                }

                if (diamondPacksUnlocked >= 5) {
                    Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                            .unlock("YOUR_ACHIEVEMENT_ID_5_PACKS");
                }

                if (diamondPacksUnlocked >= 10) {
                    Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                            .unlock("YOUR_ACHIEVEMENT_ID_10_PACKS");
                }

                if (diamondPacksUnlocked >= 25) {
                    Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                            .unlock("YOUR_ACHIEVEMENT_ID_25_PACKS");
                }

                if (diamondPacksUnlocked >= 50) {
                    Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                            .unlock("YOUR_ACHIEVEMENT_ID_50_PACKS");
                }

                if (diamondPacksUnlocked >= 100) {
                    Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                            .unlock("YOUR_ACHIEVEMENT_ID_100_PACKS");
                }
            }
        }
        catch(Exception e){

        }
    }

    /**
     * Asks Play Games for the achievements screen and starts it with RC_ACHIEVEMENT_UI. Only a
     * success listener is attached, so when the task fails nothing is shown.
     */
    public void showAchievements(Activity activity){
        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                });
    }

    /**
     * Same pattern for the leaderboard screen, started with RC_LEADERBOARD_UI; a failed task shows
     * nothing.
     */
    public void showLeaderboard(Activity activity){
        Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .getLeaderboardIntent("YOUR_LEADERBOARD_ID")
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    /**
     * Must be called from the activity's onActivityResult. Results with any request code other
     * than RC_SIGN_IN are ignored here.
     */
    public void handleGPGSSigninActivityResult(Activity activity,int requestCode,int resultCode,Intent data){
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(activity,task);
        }
    }

    /**
     * Hands a successful sign-in to the backend for Firebase authentication.
     */
    private void handleSignInResult(Activity activity,Task<GoogleSignInAccount> completedTask) {

        try {
            // getResult with ApiException.class throws that exception when sign-in failed, so the
            // backend receives an account only on success. A failure is logged to Crashlytics with
            // its status code.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            BackendHandler.getInstance().firebaseAuthWithGoogle(activity, account);

        } catch (ApiException e) {
            Crashlytics.log(Log.ERROR, TAG, "handleSignInResult | signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Requests an ID token for the web client id, so the backend can exchange it for a Firebase
     * credential, plus the email and the Games lite scope, and stores the resulting client.
     */
    public void intialiseGPGS(){
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .requestScopes(com.google.android.gms.games.Games.SCOPE_GAMES_LITE)
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    /**
     * Starts the Google sign-in screen. The answer comes back through the activity's
     * onActivityResult with RC_SIGN_IN and has to be passed to handleGPGSSigninActivityResult.
     */
    public void signinGPGS(Activity activity){
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs out of the Google client created by intialiseGPGS.
     */
    public void signoutGPGS(){
        //Sign out of GPGS
        mGoogleSignInClient.signOut();
    }

    /**
     * ImageManager loads the photo into the view and shows gpluspic until the photo arrives.
     */
    public void loadGPGSProfileImage(ImageView userPic,Uri profilePhotoUri){
        ImageManager im = ImageManager.create(context);
        im.loadImage(userPic, profilePhotoUri, R.drawable.gpluspic);
    }

    //endregion

    //region "In App Purchase helpers"

    public int getIAPSetupState(){
        return iapState;
    }

    /**
     * Connects Play Billing, then loads product data. Any state other than 0 builds a fresh
     * client, so a call after a disconnect reconnects; when the client is already connected, the
     * call goes straight to getIAPProductData.
     */
    public void setupIAP(Context parentContext){

        Log.d(TAG,"setupIAP");

        // BillingResponseCode.OK is 0, which is the value iapState takes only after a successful
        // setup.
        if(iapState != 0) {
            //Create the client object
            billingClient = BillingClient.newBuilder(parentContext).setListener(this).enablePendingPurchases().build();

            //Connect to Google Wallet
            billingClient.startConnection(new BillingClientStateListener() {
                // Every setup result is reported to Firebase with its response code. Only OK marks
                // the client ready and triggers the product query; any other code leaves iapState
                // unchanged.
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    //Get an instance of the Firebase Manager
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(parentContext);

                    //Create an empty bundle
                    Bundle bundle = new Bundle();
                    bundle.putString("ResponseCode", String.valueOf(billingResult.getResponseCode()));

                    //Send setup finished event
                    mFirebaseAnalytics.logEvent("IAP_SetupFinished", bundle);

                    // The BillingClient is ready. You can query purchases here.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Setting the state before the query means a setupIAP call made from here
                        // on skips reconnecting.
                        Log.d(TAG, "setupIAP | onBillingSetupFinished | OK");
                        iapState = BillingClient.BillingResponseCode.OK;

                        //Populate details
                        getIAPProductData();
                    }
                }

                // After a disconnect, the next setupIAP call builds and connects a new client.
                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "setupIAP | onBillingServiceDisconnected");

                    iapState = -1;
                }
            });
        }
        else{
            //Populate details
            getIAPProductData();
        }
    }

    /**
     * Loads product details once and caches them. After the first successful query, every call
     * answers the listener straight from availableSkus with no store round trip. Needs the billing
     * client from setupIAP.
     */
    public void getIAPProductData(){

        //Query the store only once
        if(availableSkus == null){

            //Build the list of products
            List<String> skuList = new ArrayList<String> ();
            skuList.add("150coins");
            skuList.add("350coins");
            skuList.add("750coins");
            skuList.add("2000coins");
            skuList.add("10000coins");
            skuList.add("skipword");
            skuList.add("fistcoins");
            skuList.add("bagcoins");
            skuList.add("bucketcoins");
            skuList.add("barrelcoins");
            skuList.add("boxcoins");
            skuList.add("chestcoins");
            skuList.add("goldpackt5");
            skuList.add("dailybundlet1");
            skuList.add("noads");
            skuList.add("coinsbundle_1");
            skuList.add("coinsbundle_2");
            skuList.add("coinsbundle_3");
            skuList.add("coinsbundle_4");
            skuList.add("coinsbundle_5");
            skuList.add("coinsbundle_6");

            //Build the request
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            // All SKUs are queried as one-time in-app products in a single request.
            builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(builder.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            // Process the result.
                            Log.d(TAG, "getIAPProductData | onSkuDetailsResponse | Response Code: " + billingResult.getResponseCode());
                            // A failed query leaves availableSkus null, so the next call queries
                            // the store again.
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                Log.d(TAG, "getIAPProductData | onSkuDetailsResponse | " + skuDetailsList);
                                // Both maps are rebuilt from scratch. SKUs the store does not
                                // return are absent from them, so purchaseIAP refuses those SKUs.
                                availableSkus = new ArrayMap<String,IAPProduct>();
                                skuDetailsMap = new ArrayMap<String, SkuDetails>();

                                for(SkuDetails details:skuDetailsList){
                                    //Create the product
                                    String productId = details.getSku();
                                    String productName = details.getTitle();
                                    String productDesc = details.getDescription();
                                    String productPrice = details.getPrice();
                                    // Every product is given the CONSUMABLE type; the type is not
                                    // read from the store details.
                                    IAPProductType productType = IAPProductType.CONSUMABLE;

                                    IAPProduct product = new IAPProduct(productId, productName, productDesc, productPrice, productType);
                                    availableSkus.put(productId,product);

                                    //Map the details
                                    skuDetailsMap.put(productId,details);
                                }
                                // The listener receives the live cache map itself, the same object
                                // later calls return.
                                if(listener != null) {
                                    listener.onIAPProductDataRequest("SUCCESSFUL", availableSkus);
                                }
                            }
                            else{
                                if(listener != null) {
                                    listener.onIAPProductDataRequest("ERROR", null);
                                }
                            }
                        }
                    });
        }
        else{
            // Cached path: the same map object is returned with SUCCESSFUL.
            if(listener != null) {
                listener.onIAPProductDataRequest("SUCCESSFUL", availableSkus);
            }
        }
    }

    /**
     * Returns false without contacting the store when the SKU has no cached details, which is the
     * case before the first successful product query. True means only that the billing flow was
     * requested; the outcome arrives later in onPurchasesUpdated.
     */
    public boolean purchaseIAP(Activity parentContext,String skuId){

        Log.d(TAG,"purchaseIAP | SKU: " + skuId);

        boolean ok = true;

        if(skuDetailsMap != null && skuDetailsMap.containsKey(skuId)){
            //Get the details
            SkuDetails details = skuDetailsMap.get(skuId);

            //Get an instance of the Firebase Manager
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            //Create an empty bundle
            Bundle bundle = new Bundle();
            bundle.putString("pid", skuId);
            bundle.putString("currency",details.getPriceCurrencyCode());
            // Price micros become currency units: 990000 micros gives 0.99.
            bundle.putDouble("amount",(double)details.getPriceAmountMicros()/(double)1000000);

            //Send purchase event
            mFirebaseAnalytics.logEvent("IAP_Purchase", bundle);

            // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(details)
                    .build();
            // Launching needs an Activity, which is why this method takes one rather than using
            // the stored context.
            BillingResult responseCode = billingClient.launchBillingFlow(parentContext, billingFlowParams);
        }
        else{
            ok = false;
        }

        return ok;
    }

    /**
     * Receives every purchase outcome from Play Billing. Each call is logged to Firebase with its
     * response code and then split: OK with a list reports each purchase, USER_CANCELED reports a
     * cancel, ITEM_ALREADY_OWNED looks up owned purchases so they can be delivered again, and any
     * other code reports ERROR.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        Log.d(TAG,"onPurchasesUpdated | Result: " + billingResult + " | Purchases: " + list);

        //Get an instance of the Firebase Manager
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        //Create an empty bundle
        Bundle bundle = new Bundle();
        bundle.putString("ResponseCode", String.valueOf(billingResult.getResponseCode()));

        //Send event
        mFirebaseAnalytics.logEvent("IAP_PurchaseUpdated", bundle);

        // A null list with an OK code falls through to the error branches below.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null){
            Log.d(TAG,"onPurchasesUpdated | Success: " + list);
            for(final Purchase purchase:list){
                Log.d(TAG,"onPurchasesUpdated | Success | Purchase JSON: " + purchase.getOriginalJson());
                //Get the SKU Details
                SkuDetails details = skuDetailsMap.get(purchase.getSkus().get(0));

                //Build the fulfilled bundle
                Bundle bundleFulfilled = new Bundle();
                bundleFulfilled.putInt("ResponseCode", billingResult.getResponseCode());
                bundleFulfilled.putString("currency", details.getPriceCurrencyCode());
                bundleFulfilled.putDouble("amount", (double) details.getPriceAmountMicros() / (double) 1000000);
                bundleFulfilled.putString("order_id", purchase.getOrderId());

                //Send fulfilled event
                mFirebaseAnalytics.logEvent("IAP_Purchase_Fulfilled", bundleFulfilled);

                //Validate the purchase
                Task<String> validationTask = BackendHandler.getInstance().validateIAP(purchase.getOriginalJson());
                // Server-side validation runs asynchronously. Its result or failure is only logged
                // and does not hold back the listener call below, which runs straight away.
                validationTask.addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        try {
                            if (!task.isSuccessful()) {
                                Exception e = task.getException();
                            } else {
                                // Get the message sent from the cloud function
                                String result = task.getResult();
                                Log.d(TAG,"onPurchasesUpdated | Success | Validation Result: " + result);
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                // The purchase token goes out as transactionId; consumeIAP takes that token to
                // consume the purchase.
                if(listener != null) {
                    listener.onIAPProductPurchase("SUCCESSFUL",purchase.getSkus().get(0),purchase.getPurchaseToken(),purchase.getDeveloperPayload(),purchase.getOrderId());
                }
            }
        }
        else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            Log.d(TAG,"onPurchasesUpdated | User Cancelled");

            if(listener != null) {
                listener.onIAPProductPurchase("USER_CANCELED",null,null,null,null);
            }
        }
        else{
            Log.d(TAG,"onPurchasesUpdated | Error: " + billingResult.getResponseCode());
            // An already-owned item is replayed from the store's records instead of being reported
            // as an error.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){

                QueryPurchasesParams purchasesParams =
                        QueryPurchasesParams.newBuilder().build();

                // Asks the store for the user's owned purchases. Each one found is sent to the
                // listener as SUCCESSFUL, so the app can deliver and consume an item the store
                // still holds.
                billingClient.queryPurchasesAsync(purchasesParams,
                        new PurchasesResponseListener() {
                            public void onQueryPurchasesResponse(BillingResult billingResult,
                                                                 List<Purchase> purchases) {
                                // Process purchases.
                                for(Purchase purchase:purchases) {
                                    // The response code is checked inside the loop, once per
                                    // purchase. If the store returns no purchases, the loop does
                                    // not run and the listener is not called at all.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {   //Get the SKU Details
                                        SkuDetails details = skuDetailsMap.get(purchase.getProducts().get(0));

                                        //Build the fulfilled bundle
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("ResponseCode", billingResult.getResponseCode());
                                        bundle.putString("currency", details.getPriceCurrencyCode());
                                        bundle.putDouble("amount", (double) details.getPriceAmountMicros() / (double) 1000000);

                                        //Send fulfilled event
                                        mFirebaseAnalytics.logEvent("IAP_Purchase_Fulfilled", bundle);

                                        if (listener != null) {
                                            listener.onIAPProductPurchase("SUCCESSFUL", purchase.getSkus().get(0), purchase.getPurchaseToken(), purchase.getDeveloperPayload(), purchase.getOrderId());
                                        }
                                    }
                                    else{
                                        // Maps the response code to a readable name for the
                                        // analytics event; codes not matched below stay Other.
                                        String errorName = "Other";
                                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE){
                                            errorName = "Service Unavailable";
                                        }
                                        else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE){
                                            errorName = "Billing Unavailable";
                                        }
                                        else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE){
                                            errorName = "Item Unavailable";
                                        }
                                        else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR){
                                            errorName = "Developer Error";
                                        }
                                        else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR){
                                            errorName = "Error";
                                        }

                                        //Track error
                                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                        // The error is logged under the same IAP_PurchaseUpdated
                                        // event name, told apart by its type and error fields.
                                        Bundle bundleError = new Bundle();
                                        bundleError.putString("ResponseCode", String.valueOf(billingResult.getResponseCode()));
                                        bundleError.putString("type","transactionerror");
                                        bundleError.putString("error",errorName);
                                        mFirebaseAnalytics.logEvent("IAP_PurchaseUpdated", bundleError);

                                        if (listener != null) {
                                            listener.onIAPProductPurchase("ERROR",null,null,null,null);
                                        }
                                    }
                                }
                                }
                            }
                );

            }
            else{
                if (listener != null) {
                    listener.onIAPProductPurchase("ERROR",null,null,null,null);
                }
            }
        }
    }

    /**
     * Consumes a purchase by its token so the product can be bought again. The result arrives in
     * onConsumeResponse, and the billing client from setupIAP is needed.
     */
    public void consumeIAP(String transactionToken,String receipt){

        Log.d(TAG,"consumeIAP | Token: " + transactionToken);

        //Get an instance of the Firebase Manager
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        //Create an empty bundle
        Bundle bundle = new Bundle();

        //Send consume event
        mFirebaseAnalytics.logEvent("IAP_Consume", bundle);

        // Only the token identifies the purchase to consume.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(transactionToken)
                        .build();
        billingClient.consumeAsync(consumeParams,this);
    }

    /**
     * Result of consumeAsync. Only the response code is reported to Firebase; no listener is told.
     */
    @Override
    public void onConsumeResponse(BillingResult result,String transactionToken){
        Log.d(TAG,"onConsumeResponse | Result: " + result);

        //Get an instance of the Firebase Manager
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        //Create an empty bundle
        Bundle bundle = new Bundle();
        bundle.putString("ResponseCode", String.valueOf(result.getResponseCode()));

        //Send consume complete event
        mFirebaseAnalytics.logEvent("IAP_ConsumeComplete", bundle);
    }

    /**
     * Replaces any earlier listener; passing null silences purchase and product notifications.
     */
    public void setIAPListener(IAPListener iapListener){
        listener = iapListener;
    }

    /**
     * Returns the mapped name, or null for an unknown SKU.
     */
    public String getSkuMapping(String sku){
        return skuMap.get(sku);
    }

    //endregion

    //region "GDPR Helpers"

    public void sendAdEnabledStatusUpdatedEvent(boolean enabled){
        //Get an instance of the Firebase Manager
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        //Create an empty bundle
        Bundle bundle = new Bundle();
        // The enabled flag is sent as 1 or 0.
        bundle.putInt("Status",enabled ? 1 : 0);

        //Send status event
        mFirebaseAnalytics.logEvent("GOWAdsStatusUpdate", bundle);
    }

    //endregion

    //region "OneSignal Helpers"

    public String getOSUserId(){
        // Returns the OneSignal push subscription id as the SDK reports it, after logging it.
        String playerId = null;

        //Get the push subscription id
        playerId = OneSignal.getUser().getPushSubscription().getId();

        Log.d(TAG, "getOSUserId | UserID: " + playerId);

        return playerId;
    }

    //endregion

    //region "Dialog Helpers"

    public void showUpdateProfileDialog(Activity activityContext){

        // Shows the profile dialog with the backend username prefilled and the current photo if
        // there is one. It has a save button, a close button, and a tap on the photo that offers a
        // new picture.
        Log.d(TAG, "showUpdateProfileDialog");

        final SoundPlayer soundPlayer = SoundPlayer.getInstance();

        final Dialog profileUpdateDialog = new Dialog(activityContext);
        // No title bar and a transparent window background leave only the layout's own drawing
        // visible.
        profileUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        profileUpdateDialog.setContentView(R.layout.profileupdate_popup);
        profileUpdateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        profileUpdateDialog.show();

        final EditText profileUsername = profileUpdateDialog.findViewById(R.id.profileupdaterowusername);
        profileUsername.setText(BackendHandler.getInstance().getUsername());

        final ImageView profilePicView = profileUpdateDialog.findViewById(R.id.profileupdaterowpic);
        // The URL read here is also the one the save handler sends with the new username.
        final Uri profilePicURL = BackendHandler.getInstance().getUserPhotoUrl();
        if (profilePicURL != null) {
            Log.d(TAG, "showUpdateProfileDialog | Profile Pic URL:" + profilePicURL.toString());
            // Glide shows the placeholder until the photo loads; with no URL, the view keeps
            // whatever the layout gives it.
            Glide.with(context).load(profilePicURL).placeholder(R.drawable.gpluspic).into(profilePicView);
        }

        //Save
        Button backButton = profileUpdateDialog.findViewById(R.id.profileupdatesavebutton);
        // Saving writes the name to the backend profile with no photo change. It then calls
        // updateMPUserProfile with the name and this photo URL, or null if none, and closes the
        // dialog.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                //Play tap sound
                soundPlayer.playTap();

                //Get the new username
                String newUsername = profileUsername.getText().toString();

                Log.d(TAG, "saveButton-onClick | New Username: " + newUsername);

                //Save Username
                BackendHandler.getInstance().updateUserProfile(newUsername,null);

                //Save username and picture URL
                BackendHandler.getInstance().updateMPUserProfile(newUsername,profilePicURL != null ? profilePicURL.toString() : null);

                //Dismiss the dialog
                profileUpdateDialog.dismiss();
            }
        });

        //Profile pic
        profilePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Play tap sound
                soundPlayer.playTap();

                // Choices are matched by their label text below, so renaming one of these strings
                // means changing the matching comparison too.
                final CharSequence[] options = {"Take Photo", "Choose from Gallery","Cancel"};

                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                builder.setTitle("Choose your profile picture");

                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Cancel just closes the chooser; the profile dialog stays open.
                        if (options[item].equals("Take Photo"))
                        {
                            // The camera result returns to the activity under PIC_TAKEPHOTO, and
                            // the activity has to pass it to handleProfilePicActivityResult.
                            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            activityContext.startActivityForResult(takePicture, PIC_TAKEPHOTO);
                        }
                        else if (options[item].equals("Choose from Gallery"))
                        {
                            // The gallery result returns under PIC_CHOOSEPHOTO through the same
                            // route.
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activityContext.startActivityForResult(pickPhoto , PIC_CHOOSEPHOTO);
                        }
                        else if (options[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });

        //Close
        Button closeButton = profileUpdateDialog.findViewById(R.id.closebutton);
        // Closing discards any edited name, since only the save handler writes it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Play tap sound
                soundPlayer.playTap();
                //Dismiss the dialog
                profileUpdateDialog.dismiss();
            }
        });

    }

    //endregion

    //region "Profile Pic Helpers"

    public  void  handleProfilePicActivityResult(Activity activityContext, int requestCode, int resultCode, Intent data){

        // Turns a camera or gallery result into a bitmap and uploads it as the profile picture.
        // Other request codes and cancelled results are ignored.
        Log.d(TAG, "handleProfilePicActivityResult | Request Code: " + requestCode + " | Result Code: " + resultCode + " | Data: " + data);

        // A result code other than RESULT_OK gets past this check but matches neither branch
        // below, so profilePic stays null and nothing is uploaded.
        if ((requestCode == PIC_CHOOSEPHOTO || requestCode == PIC_TAKEPHOTO) && resultCode != Activity.RESULT_CANCELED) {
            Bitmap profilePic = null;

            // Without an output URI, the camera app returns a small thumbnail bitmap in the data
            // extra.
            if (requestCode == PIC_TAKEPHOTO && resultCode == Activity.RESULT_OK && data != null) {
                profilePic = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == PIC_CHOOSEPHOTO && resultCode == Activity.RESULT_OK && data != null) {
                // The gallery returns a content URI. The stream is opened through the content
                // resolver and closed by try-with-resources after decoding; a read error shows a
                // toast and leaves profilePic null.
                final Uri imageUri = data.getData();
                try (InputStream imageStream = activityContext.getContentResolver().openInputStream(imageUri)) {
                    // decodeStream returns null for data it cannot decode, and that also skips the
                    // upload below.
                    profilePic = BitmapFactory.decodeStream(imageStream);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(activityContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }

            //Handle the bitmap
            if(profilePic != null){

                // Only a decoded bitmap reaches the backend.
                Log.d(TAG, "handleProfilePicActivityResult | Profile Picture: " + profilePic);

                //Update the avatar pic
                BackendHandler.getInstance().updateUserProfilePic(profilePic);
            }

        }
    }
    //endregion

    //region "Ad Helpers"

    public void sendAppFlyerEvent(String key, HashMap<String,Object> params){
        // Writes only the key to the debug log.
        Log.d(TAG,"sendAppFlyerEvent | Key: " + key);
    }

    /**
     * Caches the vertical position, picks the ad unit at the current index from the
     * comma-separated id string and converts the position from pixels to dp for logging.
     */
    public void showOguryThumbnailAd(Activity parentContext,int pipYLocation) {
        //Cache the PIP Y Location
        this.pipYLocation = pipYLocation;

        //Get the array of IDs
        String rawOguryAdId = "YOUR_OGURY_AD_UNIT_ID";
        // A string without commas yields a one-element array, so index 0 is its only entry.
        String[] adIdArray = rawOguryAdId.split(",");

        //Reset the ad ID counter when across the top
        if(oguryThumbnailIndex >= adIdArray.length){
            // Resetting whenever the index is at or past the length keeps the array read below in
            // bounds.
            oguryThumbnailIndex = 0;
        }

        //Get the next Ad ID
        String adId = adIdArray[oguryThumbnailIndex];

        //Calculate the margin
        float density = context.getResources().getDisplayMetrics().density;
        // Pixels divided by density give dp: 300 px on a density 2.0 screen gives 150 dp.
        float dp = this.pipYLocation/density;
        Log.d(TAG,"showOguryThumbnailAd | ID: " + adId + " [" + oguryThumbnailIndex + "] | PIPYLocation: " + this.pipYLocation + " | MarginDP: " + dp);
    }

    /**
     * Requests and plays an audio ad in the rewarded placement. The plugin fills the given views
     * with title, description, progress, call to action and images, and progress and completion
     * arrive through the AdsCallBack methods below as broadcasts.
     */
    public void evtaVio_requestAndPlayAd(Activity parentContext,TextView animtitle, TextView animDesc, TextView animoptionalText, ProgressBar animprogress,
                                          TextView animCTA, ShapeableImageView animIcon, ShapeableImageView animCreative,int bannerType){
        Log.d(TAG,"evtaVio_requestAndPlayAd | " + animtitle + " | " + animDesc + " | " + animoptionalText + " | " + animprogress + " | " + animCTA + " | " + animIcon + " | " + animCreative);

        BannerSize bannerSize = BannerSize.NO_BANNER;

        // bannerType 1 asks for a mobile leaderboard banner; any other value asks for none.
        if(bannerType == 1){
            bannerSize = BannerSize.MOBILE_LEADERBOARD;
        }

        evtaVioPlugin.getRequestAndPlayAd(
                parentContext.getApplicationContext(),
                animtitle,
                animDesc,
                animoptionalText,
                animprogress,
                animCTA,
                animIcon,
                animCreative,
                Placement.REWARDED,
                bannerSize);
    }

    public void evtaVio_stopAd(){
        Log.d(TAG,"evtaVio_stopAd");
        evtaVioPlugin.stopAd();
    }

    /**
     * Starts an availability check. The answer comes back in onAdAvailabilityRequestCompleted, so
     * evtaVio_isAdAvailabile reports false until then.
     */
    public void evtaVio_getAdAvailabilty(){
        Log.d(TAG,"evtaVio_getAdAvailabilty");
        audioAdAvailable = false;
        evtaVioPlugin.getJavaAdAvailability(context);
    }

    /**
     * Returns the last cached availability without asking the plugin.
     */
    public boolean evtaVio_isAdAvailabile(){
        Log.d(TAG,"evtaVio_isAdAvailabile | Status: " + audioAdAvailable);
        return audioAdAvailable;
    }

    /**
     * Returns the cached estimate; it is zero until one of the callbacks has set it.
     */
    public float evtaVio_getEstRevenue(){
        Log.d(TAG,"evtaVio_getEstRevenue | Rev: " + audioAdEstRev);
        return audioAdEstRev;
    }

    /**
     * Asks the plugin directly rather than a cached flag, so the answer is current.
     */
    public boolean evtaVio_isAdPlaying(){
        boolean adIsPlaying = evtaVioPlugin.hasAdBegunPlaying();
        Log.d(TAG,"evtaVio_isAdPlaying | Ad Playing: " + adIsPlaying);
        return adIsPlaying;
    }

    /**
     * Resumes only when the plugin says the ad is paused, so calling it during playback does
     * nothing.
     */
    public void evtaVio_resumePauseAd(){
        boolean isPaused = evtaVioPlugin.isAdPaused();
        if(isPaused){
            evtaVioPlugin.resumePausedAd(context);
        }
    }

    public void evtaVio_pauseAd(){
        Log.d(TAG,"evtaVio_pauseAd");
        evtaVioPlugin.pauseAd(context);
    }

    /**
     * Lifecycle hook for the host activity's onPause; evtaVio_onResume is its counterpart.
     */
    public void evtaVio_onPause(){
        Log.d(TAG,"evtaVio_onPause");
        evtaVioPlugin.pauseLifeCycle();
    }

    /**
     * The activity parameter shadows the context field and is what the plugin receives.
     */
    public void evtaVio_onResume(Activity context){
        Log.d(TAG,"evtaVio_onResume | Activity: " + context);
        evtaVioPlugin.resumeLifeCycle(context);
    }

    /**
     * Plugin errors are only logged.
     */
    @Override
    public void error(String s) {
        Log.d(TAG,"evtavio_error" + s );
    }

    /**
     * Caches availability and estimated revenue, then broadcasts an evtavio-event intent of type
     * AdAvailable with the status extra.
     */
    @Override
    public void onAdAvailabilityRequestCompleted(ADAvailability adAvailability) {
        audioAdAvailable = adAvailability.getAdsAvailable();
        audioAdEstRev = adAvailability.getEstimatedRevenue();
        Log.d(TAG,"evtavio_onAdAvailabilityRequestCompleted | Available: " + audioAdAvailable + " | Est Rev: " + audioAdEstRev);
        // LocalBroadcastManager keeps the intent inside the app process; receivers register for
        // the evtavio-event action.
        Intent intent = new Intent("evtavio-event");

        //Set the event type and pass back the availability
        intent.putExtra("type", "AdAvailable");
        intent.putExtra("status", adAvailability.getAdsAvailable());

        //Send the intent
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Each playback and request callback below sends the same evtavio-event action with a type
     * extra naming the event, so one receiver can tell them apart by that value.
     */
    @Override
    public void onAdPlaybackCompleted() {
        Log.d(TAG,"evtavio_onAdPlaybackCompleted");
        Intent intent = new Intent("evtavio-event");

        //Set the event type
        intent.putExtra("type", "AdPlaybackFinished");

        //Send the intent
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The pause reason is not passed on; receivers see only the type.
     */
    @Override
    public void onAdPlaybackPaused(PauseAdEnum pauseAdEnum) {
        Log.d(TAG,"evtavio_onAdPlaybackPaused");
        Intent intent = new Intent("evtavio-event");

        //Set the event type
        intent.putExtra("type", "AdPlaybackPaused");

        //Send the intent
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends an AdPlaybackResumed broadcast, with no further extras.
     */
    @Override
    public void onAdPlaybackResumed() {
        Log.d(TAG,"evtavio_onAdPlaybackResumed");
        Intent intent = new Intent("evtavio-event");

        //Set the event type
        intent.putExtra("type", "AdPlaybackResumed");

        //Send the intent
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends an AdPlaybackSkipped broadcast, with no further extras.
     */
    @Override
    public void onAdPlaybackSkipped() {
        Log.d(TAG,"evtavio_onAdPlaybackSkipped");
        Intent intent = new Intent("evtavio-event");

        //Set the event type
        intent.putExtra("type", "AdPlaybackSkipped");

        //Send the intent
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Details of the starting ad are not included in the broadcast.
     */
    @Override
    public void onAdPlaybackStarted(AudioAd audioAd) {
        Log.d(TAG,"evtavio_onAdPlaybackStarted");
        Intent intent = new Intent("evtavio-event");

        //Set the event type
        intent.putExtra("type", "AdPlaybackStarted");

        //Send the intent
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends an AdPlaybackStopped broadcast, with no further extras.
     */
    @Override
    public void onAdPlaybackStopped() {
        Log.d(TAG,"evtavio_onAdPlaybackStopped");
        Intent intent = new Intent("evtavio-event");

        //Set the event type
        intent.putExtra("type", "AdPlaybackStopped");

        //Send the intent
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The plugin's context parameter shadows the field and is the one used to send the broadcast.
     */
    @Override
    public void onAdRequestCompleted(Context context, AudioAd audioAd) {
        Log.d(TAG,"evtavio_onAdRequestCompleted | Est Rev: " + audioAd.getEstimatedRevenue());
        Intent intent = new Intent("evtavio-event");

        //Set the event type and cache the estimated revenue
        intent.putExtra("type", "AdRequestFinished");
        // Overwrites the cached estimate with this ad's value, so evtaVio_getEstRevenue then
        // returns it.
        audioAdEstRev = audioAd.getEstimatedRevenue();

        //Send the intent
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The failure message is not added to the broadcast; only the type is sent.
     */
    @Override
    public void onAdRequestFailed(String s) {
        Log.d(TAG,"evtavio_onAdRequestFailed");
        Intent intent = new Intent("evtavio-event");

        //Set the event type
        intent.putExtra("type", "AdRequestFailed");

        //Send the intent
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends an AdRequestStarted broadcast before any request result.
     */
    @Override
    public void onAdRequestStarted() {
        Log.d(TAG,"evtavio_onAdRequestStarted");
        Intent intent = new Intent("evtavio-event");

        //Set the event type
        intent.putExtra("type", "AdRequestStarted");

        //Send the intent
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Logs an ad_impression in Firebase's ad-platform parameter format, with USD as the currency.
     * Any exception is swallowed.
     */
    public void sendAdViewEventV2(String adPlatform, String adType, String adUnitId, String adSource, double value, String precision){
        Log.d(TAG,"sendAdViewEventV2 |  AdPlatform: " + adPlatform + " | AdType: " + adType + " | AdUnitId: " + adUnitId + " | AdNet: " + adSource + " | Amount: " + value + "[" + precision + "]");

        try {
            //Create the bundle
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.AD_PLATFORM, adPlatform);
            params.putString(FirebaseAnalytics.Param.AD_SOURCE, adSource);
            params.putString(FirebaseAnalytics.Param.AD_FORMAT, adType);
            params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitId);
            params.putDouble(FirebaseAnalytics.Param.VALUE, value);
            params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            params.putString("precision", precision);
            // When no other method has fetched the Firebase instance yet, the field is null and
            // the event is not logged.
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
            }
        }
        catch(Exception e){

        }
    }

    //endregion
}
