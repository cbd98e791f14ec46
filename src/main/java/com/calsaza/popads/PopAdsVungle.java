/*
 * Wraps the Vungle SDK for two comma-separated lists of placement IDs, tagged "r" and "i", each
 * with a per-ID request state and a cursor into its list. initialise() parses the lists and starts
 * the SDK. request() then loads the placement at each cursor if it is IDLE or IDLEFAILED, and the
 * load callback either marks it LOADED or moves the cursor on and retries. show() and showAdType()
 * play a placement with the shared AdConfig, and the play callback resets its state to IDLE and
 * its cursor to 0 before reporting to the listener. The mRewarded flag is shared between the show
 * calls and the play callbacks.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PopAdsVungle {

    private static String TAG = "PopAdsVungle";

    /**
     * Placement IDs in the order they are tried, and the cursors below index into them. Each list
     * stays empty unless initialise() gets a non-empty string for it.
     */
    private String[] placementIDs           = {};
    private String[] iPlacementIDs          = {};
    /**
     * Maps each known placement ID to its request state. A config belongs to a list when it is a
     * key here, and this map is checked first, so an ID in both lists is treated as belonging to
     * the first.
     */
    private HashMap<String, PopAds.AdRequestState> placementStatus  = new HashMap<>();
    private HashMap<String, PopAds.AdRequestState> iPlacementStatus = new HashMap<>();
    /**
     * Cursor into placementIDs: it advances on a load error, wraps to 0 past the end, and resets
     * to 0 when an ad from that list ends. Example: with three IDs, errors on 0 and 1 move it to
     * 2, and an error on 2 wraps it back to 0.
     */
    private int     currentPlacementIndex   = 0;
    private int     currentIPlacementIndex  = 0;
    /**
     * Shared by every playAd call, and left null if its construction throws.
     */
    private AdConfig globalAdConfig;

    // Callback delegate
    private PopAds.PopAdsListener listener;

    public void setDelegate(PopAds.PopAdsListener delegate) {
        this.listener = delegate;
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause: " + activity );
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume: " + activity );
    }

    /**
     * Both ID strings must be non-null, since length() is called on them. Call this before
     * request(), which only loads once Vungle.isInitialized() is true.
     */
    public void initialise(Context context, Activity currentActivity, String application_id, String placement_id, String iplacement_id) {
        Log.d(TAG, "initialise | AppID: " + application_id + " | Placements[R]: " + placement_id + " | Placements[I]: " + iplacement_id + " | SDK Version: 6.7.0");

        if( placement_id.length() > 0 )
        {
            // Pipes become slashes before the split on commas, so "a|1,b" yields "a/1" and "b".
            // Duplicate IDs share a single map entry.
            placementIDs = placement_id.replace("|", "/").split(",");
            for( int counter = 0; counter < placementIDs.length; counter++ )
            {
                placementStatus.put(placementIDs[counter], PopAds.AdRequestState.IDLE);
            }
        }

        if( iplacement_id.length() > 0 )
        {
            iPlacementIDs = iplacement_id.replace("|", "/").split(",");
            for( int counter = 0; counter < iPlacementIDs.length; counter++ )
            {
                iPlacementStatus.put(iPlacementIDs[counter], PopAds.AdRequestState.IDLE);
            }
        }

        try {
            globalAdConfig = new AdConfig();
            globalAdConfig.setAdOrientation(2);
        }
        catch( Exception e ) {
            Log.d(TAG, "initialise | Exception: " + e.toString());
        }

        // Init Vungle
        Vungle.init(application_id, context.getApplicationContext(), new InitCallback()
        {
            @Override
            public void onSuccess() {
                Log.d(TAG, "initialise | VungleInitListener | SUCCESS" );
                // Consent is passed to the SDK only after init succeeds and only when PopAds
                // reports that consent is required; otherwise no consent status is set here.
                if( PopAds.getInstance().checkConsentRequired() ) {
                    Log.d(TAG, "initialise | VungleInitListener | GDPR In Scope" );
                    if( PopAds.getInstance().checkConsentForNetwork("2707") ) {
                        Log.d(TAG, "initialise | VungleInitListener | GDPR In Scope | Consented" );
                        Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
                    }
                    else {
                        Log.d(TAG, "initialise | VungleInitListener | GDPR In Scope | Consented" );
                        Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
                    }
                }
            }

            @Override
            public void onError(VungleException throwable) {
                // Nothing is retried here, so request() keeps skipping loads while the SDK is not
                // initialised.
                Log.d(TAG, "VungleInitListener: FAILURE: " + throwable.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String s) { }
        });
    }

    /**
     * Set around playAd and read when the ad closes. show() and showAdType() reset it to false
     * before playing, and onAdRewarded or onAdEnd may set it afterwards.
     */
    private boolean mRewarded;
    /**
     * Plays config only if it is in one of the lists and the SDK says it can play; otherwise
     * nothing happens and no callback fires. Choosing an ID from the second list sets mRewarded to
     * true before playing.
     */
    public void show(String config)
    {
        Log.d(TAG, "show | Config: " + config);
        mRewarded = false;

        if( placementStatus.containsKey(config) )
        {
            if( Vungle.canPlayAd(config) )
            {
                Vungle.playAd(config, globalAdConfig, vunglePlayAdCallback);
            }
        }
        else if( iPlacementStatus.containsKey(config) )
        {
            if( Vungle.canPlayAd(config) )
            {
                mRewarded = true;
                Vungle.playAd(config, globalAdConfig, vunglePlayAdCallback);
            }
        }
    }

    /**
     * True only when the SDK is initialised, config is in either list and the SDK can play it. An
     * unknown ID gives false.
     */
    public boolean isReady(String config)
    {
        Log.d(TAG, "isReady | Config: " + config);

        if( Vungle.isInitialized() )
        {
            if( placementStatus.containsKey(config) )
            {
                return Vungle.canPlayAd(config);
            }
            else if( iPlacementStatus.containsKey(config) )
            {
                return Vungle.canPlayAd(config);
            }
        }

        return false;
    }

    /**
     * Returns the state of the placement at the list's cursor, not of config itself, since config
     * only picks the list. Example: with placements a,b and the cursor at 1, asking about a
     * returns b's state. An unknown config gives IDLE.
     */
    public PopAds.AdRequestState getRequestState(String config)
    {
            PopAds.AdRequestState requestState = PopAds.AdRequestState.IDLE;

            if( placementStatus.containsKey(config) ) {
                    String thisPlacementId = placementIDs[currentPlacementIndex];
                    requestState = placementStatus.get(thisPlacementId);
            }
            else if ( iPlacementStatus.containsKey(config) ) {
                    String thisPlacementId = iPlacementIDs[currentIPlacementIndex];
                    requestState = iPlacementStatus.get(thisPlacementId);
            }

        return requestState;
    }

    /**
     * Starts at most one load per list, for the placement at each cursor, and only when that
     * placement is IDLE or IDLEFAILED. A LOADED or INPROGRESS placement is left alone.
     */
    public void request() {

        if( Vungle.isInitialized() )
        {
            if( placementIDs.length > 0 )
            {
                String placementId      = placementIDs[currentPlacementIndex];
                PopAds.AdRequestState requestState = placementStatus.get(placementId);

                Log.d(TAG,"request | PlacementIndex: " + currentPlacementIndex + " | PlacementId: " + placementId + " | Request State: " + requestState);

                if( requestState == PopAds.AdRequestState.IDLE || requestState == PopAds.AdRequestState.IDLEFAILED )
                {
                    // The state is set to INPROGRESS before loadAd, so a repeat request() before
                    // the callback arrives does not start a second load.
                    placementStatus.put(placementId, PopAds.AdRequestState.INPROGRESS);
                    Vungle.loadAd(placementId, vungleLoadAdCallback);
                }

            }

            if( iPlacementIDs.length > 0 )
            {
                String iplacementId      = iPlacementIDs[currentIPlacementIndex];
                PopAds.AdRequestState requestState = iPlacementStatus.get(iplacementId);

                Log.d(TAG,"request | IPlacementIndex: " + currentIPlacementIndex + " | IPlacementId: " + iplacementId + " | IRequest State: " + requestState);

                if( requestState == PopAds.AdRequestState.IDLE || requestState == PopAds.AdRequestState.IDLEFAILED )
                {
                    iPlacementStatus.put(iplacementId, PopAds.AdRequestState.INPROGRESS);
                    Vungle.loadAd(iplacementId, vungleLoadAdCallback);
                }
            }

        }
        else
        {
            Log.d(TAG,"request | Vungle init not complete");
        }

    }

    /**
     * Plays whatever is at the cursor of the chosen list. An unknown adtype does nothing. That
     * list must be non-empty, or indexing position 0 throws. mRewarded is reset first, as in show().
     */
    public void showAdType(String adtype) {
        Log.d(TAG, "showAdType | Type: " + adtype);
        mRewarded = false;

        if( adtype.equals("i") )
        {
            String placementId =  iPlacementIDs[currentIPlacementIndex];
            if( Vungle.canPlayAd(placementId) )
            {
                Vungle.playAd(placementId, globalAdConfig, vunglePlayAdCallback);
            }
        }
        else if( adtype.equals("r") )
        {
            String placementId =  placementIDs[currentPlacementIndex];
            if( Vungle.canPlayAd(placementId) )
            {
                Vungle.playAd(placementId, globalAdConfig, vunglePlayAdCallback);
            }
        }

    }

    /**
     * Sends consent straight to the SDK, with no check of whether PopAds requires it, unlike the
     * init callback.
     */
    public void updateConsent(boolean consented) {
        if( consented ) {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
        }
        else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
        }
    }

    /*
        Callback Functions
    */
    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback(){
        @Override
        public void onAdLoad(String id) {
            Log.d(TAG,"LoadAdCallback | onAdLoad | Placement '" + id);
            String adtype = "";
            // An ID in neither list leaves adtype empty, but the listener is still told about the
            // load.
            if( placementStatus.containsKey(id) ) {
                placementStatus.put(id, PopAds.AdRequestState.LOADED);
                adtype = "r";
            }
            else if( iPlacementStatus.containsKey(id) ) {
                iPlacementStatus.put(id, PopAds.AdRequestState.LOADED);
                adtype = "i";
            }

            if( listener != null ) {
                listener.onAdLoaded(id, adtype);
            }
        }

        @Override
        public void onError( String id, VungleException e) {
            Log.d(TAG,"LoadAdCallback | onError | Placement '" + id);

            // A failed load marks the placement IDLEFAILED and moves to the next ID, calling
            // request() again. After the last ID the cursor wraps to 0 without a retry, so a new
            // request() is needed. Example: with IDs a,b,c, a fails so b loads, b fails so c
            // loads, c fails so the cursor goes to 0 and loading stops. request() also looks at
            // the other list but loads there only if its placement is idle.
            if( placementStatus.containsKey(id) ) {
                placementStatus.put(id, PopAds.AdRequestState.IDLEFAILED);
                currentPlacementIndex++;
                if (currentPlacementIndex >= placementIDs.length) {
                    currentPlacementIndex = 0;
                }
                else
                {
                    request();
                }
            }
            else if( iPlacementStatus.containsKey(id) ) {
                iPlacementStatus.put(id, PopAds.AdRequestState.IDLEFAILED);
                currentIPlacementIndex++;
                if (currentIPlacementIndex >= iPlacementIDs.length) {
                    currentIPlacementIndex = 0;
                }
                else
                {
                    request();
                }
            }

            // The listener hears about every load failure, including those followed by a retry.
            if( listener != null ) {
                listener.onAdFailed();
            }
        }
    };

    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback(){
        @Override
        public void onAdStart(String id) {
            Log.d(TAG,"LoadAdCallback | onAdStart | Placement '" + id);
            // adtype is "r" or "i" depending on the list, and empty for an unknown ID.
            String adtype = "";
            if( placementStatus.containsKey(id) ) {
                adtype = "r";
            }
            else if( iPlacementStatus.containsKey(id) ) {
                adtype = "i";
            }
            if( listener != null ) {
                listener.onAdShown(id, adtype);
            }
        }

        @Override
        public void onAdEnd( String id, boolean completed, boolean isCTAClicked) {
            Log.d(TAG,"onAdEnd | Placement '" + id + " | Success: " + completed + " | CTA: " + isCTAClicked);

            String adtype = "";
            String adtypestring = "-";

            // The placement goes back to IDLE and the cursor to 0, so the next request() starts
            // again from the first ID.
            if( placementStatus.containsKey(id) ) {
                placementStatus.put(id, PopAds.AdRequestState.IDLE);
                currentPlacementIndex = 0;
                adtypestring = "Rewarded Video";
                adtype = "r";
            }
            else if( iPlacementStatus.containsKey(id) ) {
                iPlacementStatus.put(id, PopAds.AdRequestState.IDLE);
                currentIPlacementIndex = 0;
                adtypestring = "Interstitial";
                adtype = "i";
                // For this list mRewarded is set to true here, whatever onAdRewarded did.
                mRewarded = true;
            }

            // The empty catch means a put that fails leaves its key out, but the close is still
            // reported.
            JSONObject obj = new JSONObject();
            try {
                obj.put("adnet", "vungle");
                obj.put("adnetplacement", id);
                obj.put("adtype", adtypestring);
            }
            catch ( JSONException e ){}

            if( listener != null ) {
                listener.onAdClosed(mRewarded, id, adtype, obj);
            }
        }

        // Works like the three-argument onAdEnd, except that mRewarded keeps whatever value show()
        // or onAdRewarded gave it.
        @Override
        public void onAdEnd(String id) {
            Log.d(TAG,"onAdEnd | Placement '" + id);

            String adtype = "";
            String adtypestring = "-";

            if( placementStatus.containsKey(id) ) {
                placementStatus.put(id, PopAds.AdRequestState.IDLE);
                currentPlacementIndex = 0;
                adtype = "r";
                adtypestring = "Rewarded Video";
            }
            else if( iPlacementStatus.containsKey(id) ) {
                iPlacementStatus.put(id, PopAds.AdRequestState.IDLE);
                currentIPlacementIndex = 0;
                adtype = "i";
                adtypestring = "Interstitial";
            }

            JSONObject obj = new JSONObject();
            try {
                obj.put("adnet", "vungle");
                obj.put("adnetplacement", id);
                obj.put("adtype", adtypestring);
            }
            catch ( JSONException e ){}

            if( listener != null ) {
                listener.onAdClosed(mRewarded, id,adtype,  obj);
            }
        }

        // A play error marks the placement IDLEFAILED so the next request() reloads it. The cursor
        // stays where it is and the listener is not told.
        @Override
        public void onError(String id, VungleException e) {
            Log.d(TAG,"onError | Placement '" + id + " | Error: " + e.getLocalizedMessage() );

            if( placementStatus.containsKey(id) ) {
                placementStatus.put(id, PopAds.AdRequestState.IDLEFAILED);
            }
            else if( iPlacementStatus.containsKey(id) ) {
                iPlacementStatus.put(id, PopAds.AdRequestState.IDLEFAILED);
            }
        }

        @Override
        public void onAdRewarded(String id) {
            Log.d(TAG,"onAdRewarded | Placement '" + id );
            // Read when the ad ends and passed on to onAdClosed.
            mRewarded = true;
        }

        @Override
        public void onAdClick(String id) {
            Log.d(TAG,"onAdClick | Placement '" + id );
        }

        @Override
        public void onAdLeftApplication(String id) {
            Log.d(TAG,"onAdLeftApplication | Placement '" + id );
        }
    };
}
