/*
 * Wraps the HyprMX SDK for two kinds of ad, rewarded and interstitial, each configured as a
 * comma-separated list of placement IDs. initialise starts the SDK and builds one shared callback
 * object; when initialization completes, each list is split into IDs and each ID is marked IDLE.
 * request loads the placement at each kind's current index, gated by a per-kind backoff in
 * seconds. The callbacks update the state maps, move to the next placement after a no-fill, and
 * report to the PopAdsListener. show, showAdType and isReady act on the placement object that
 * request loaded last for each kind.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.HyprMXErrors;
import com.hyprmx.android.sdk.core.HyprMXIf.HyprMXInitializationListener;
import com.hyprmx.android.sdk.placement.Placement;
import com.hyprmx.android.sdk.placement.RewardedPlacementListener;
import com.calsaza.popads.PopAds.AdRequestState;
import com.calsaza.popads.PopAds.PopAdsListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PopAdsHyprMX
{
	private static String TAG = "PopAdsHyprMX";

	/**
	 * request sets these before each load, and the callbacks tell the two kinds apart by comparing
	 * the incoming placement against them by reference, so a callback whose placement matches
	 * neither is handled as no kind.
	 */
	Placement rewardedPlacement;
	Placement interstitialPlacement;
	/**
	 * Built in initialise and registered by request on both kinds of placement.
	 */
	RewardedPlacementListener rewardedPlacementListener;
	RewardedPlacementListener interstitialPlacementListener;

	private Activity mActivity;
	private boolean mInitialised;
	String mConfig;
	String mIConfig;
	/**
	 * show and showAdType clear this, onAdRewarded sets it, and onAdClosed reports it as the
	 * outcome of a rewarded ad.
	 */
	private boolean mRewarded;

	private PopAdsListener listener = null;

	public void setDelegate(PopAdsListener listener)
	{
		this.listener = listener;
	}

	private AdRequestState requestState = AdRequestState.IDLE;

	/**
	 * These stay empty until initializationComplete fills them, so request skips both kinds before
	 * then.
	 */
	private String[] placementIDs = new String[0];
	private String[] iPlacementIDs = new String[0];

	/**
	 * Keyed by placement ID. show, isReady and getRequestState also use membership in these maps
	 * to decide which kind a config string belongs to.
	 */
	private HashMap<String, AdRequestState> placementStatus = new HashMap<>();
	private HashMap<String, AdRequestState> iPlacementStatus = new HashMap<>();

	/**
	 * The callbacks read the ID at these indexes, so they rely on the index still naming the
	 * placement that request loaded.
	 */
	private int currentPlacementIndex = 0;
	private int currentIPlacementIndex = 0;
	/**
	 * Backoff in seconds. It resets to 10 on an available or closed ad and doubles after a full
	 * pass of failures, capped at 300: 10, 20, 40, 80, 160, 300.
	 */
	private long retryTimeout = 10;
	private long lastRequestTimestamp = 0;
	private long retryITimeout = 10;
	private long lastIRequestTimestamp = 0;

	public void initialise(Context context, final Activity activity, String appID, String placements, String iPlacements)
	{
		final PopAdsHyprMX self = PopAdsHyprMX.this;

		String AppID = appID;
		String Placements = placements;
		String iiPlacements = iPlacements;

		// In test ad mode, fixed test IDs replace every value passed in.
		if (PopAds.getInstance().getTestAdMode() == true) {
			AppID = "1000199419";
			Placements = "Position1";
			iiPlacements = "Interstitial";
		}

		Log.d(TAG, "initialise | AppID: " + AppID + " | Placements[R]: " + Placements + " | Placements[I]: " + iiPlacements + " | SDK Version: <Unknown>");

		mActivity = activity;
		mConfig = Placements;
		mIConfig = iiPlacements;

		// Initialization starts with unknown consent; updateConsent replaces it later.
		ConsentStatus consentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN;

		HyprMXInitializationListener initializationListener = new HyprMXInitializationListener() {
			@Override
			public void initializationComplete() {
				Log.d(TAG, "initializationComplete");

				mInitialised = true;

				// The split does not trim spaces, so "A,B" gives IDs "A" and "B" but "A, B" gives
				// " B". A duplicate ID shares one map entry but keeps its slot in the array.
				if (mConfig.length() > 0) {
					placementIDs = mConfig.split(",");
					for (int i = 0; i < placementIDs.length; i++) {
						placementStatus.put(placementIDs[i], AdRequestState.IDLE);
					}
				}

				if (mIConfig.length() > 0) {
					iPlacementIDs = mIConfig.split(",");
					for (int i = 0; i < iPlacementIDs.length; i++) {
						iPlacementStatus.put(iPlacementIDs[i], AdRequestState.IDLE);
					}
				}
			}

			@Override
			public void initializationFailed() {
				Log.d(TAG, "initializationFailed");
			}
		};

		rewardedPlacementListener = new RewardedPlacementListener()
		{
			/**
			 * Called when the ad shows and becomes visible to the user.
			 */
			@Override
			public void onAdStarted(Placement placement)
			{
				Log.d(TAG, "onAdStarted");

				String type = "";

				if(placement == rewardedPlacement) {
					type = "r";
				} else if(placement == interstitialPlacement) {
					type = "i";
				}

				if(self.listener != null)
				{
					self.listener.onAdShown(null, type);
				}
			}

			/**
			 * Called when the ad has closed
			 */
			@Override
			public void onAdClosed(Placement placement, boolean finished)
			{
				Log.d(TAG, "onAdClosed");

				String type = "";
				String id = "";
				String adType = "-";
				boolean r = false;

				// The index is not advanced, so the next request reloads the same placement. An
				// interstitial always reports true; a rewarded ad reports true only if
				// onAdRewarded fired after the last show.
				if(placement == rewardedPlacement) {
					type = "r";
					id = placementIDs[currentPlacementIndex];
					placementStatus.put(id, AdRequestState.IDLE);
					retryTimeout = 10;
					r = self.mRewarded;
					adType = "Rewarded Video";
				} else if(placement == interstitialPlacement) {
					type = "i";
					id = iPlacementIDs[currentIPlacementIndex];
					iPlacementStatus.put(id, AdRequestState.IDLE);
					retryITimeout = 10;
					r = true;
					adType = "Interstitial";
				}

				JSONObject result = new JSONObject();

				try
				{
					result.put("adnet", "hyprmx");
					result.put("adnetplacement", id);
					result.put("adtype", adType);
				}
				catch (
						JSONException e
				)
				{

				}

				if(self.listener != null)
				{
					self.listener.onAdClosed(r, null, type, result);
				}
			}

			/**
			 * Called when the ad failed to display
			 */
			@Override
			public void onAdDisplayError(Placement placement, HyprMXErrors error)
			{
				Log.d(TAG, "onAdDisplayError | Error: " + error.toString());

				// The ad is spent: its placement goes back to IDLE so request() loads it again,
				// and the caller hears that the show failed.
				if(placement == rewardedPlacement) {
					placementStatus.put(placementIDs[currentPlacementIndex], AdRequestState.IDLE);
				} else if(placement == interstitialPlacement) {
					iPlacementStatus.put(iPlacementIDs[currentIPlacementIndex], AdRequestState.IDLE);
				}

				if(self.listener != null)
				{
					self.listener.onAdFailed();
				}
			}

			/**
			 * Called when an ad is available for the placement.
			 */
			@Override
			public void onAdAvailable(Placement placement)
			{
				Log.d(TAG, "onAdAvailable");

				String type = "";
				String id = null;

				if(placement == rewardedPlacement) {
					type = "r";
					id = placementIDs[currentPlacementIndex];
					placementStatus.put(id, AdRequestState.LOADED);
					retryTimeout = 10;
				} else if(placement == interstitialPlacement) {
					type = "i";
					id = iPlacementIDs[currentIPlacementIndex];
					iPlacementStatus.put(id, AdRequestState.LOADED);
					retryITimeout = 10;
				}

				if(self.listener != null)
				{
					self.listener.onAdLoaded(id, type);
				}
			}

			/**
			 * Called when no ad is available for the placement; moves on to the next placement
			 * or doubles the backoff once every placement has failed.
			 */
			@Override
			public void onAdNotAvailable(Placement placement)
			{
				String id = null;

				if(placement == rewardedPlacement) {
					id = placementIDs[currentPlacementIndex];
					placementStatus.put(id, AdRequestState.IDLEFAILED);

					currentPlacementIndex++;

					// With three IDs, a failure at index 2 moves the index to 3, which wraps it to
					// 0 and doubles the backoff, for example from 10 to 20, with no immediate
					// retry. Any earlier failure forces a request for the next placement; request
					// ignores its config argument.
					if (currentPlacementIndex >= placementIDs.length)
					{
						currentPlacementIndex = 0;
						retryTimeout *= 2;
						if (retryTimeout > 300) {
							retryTimeout = 300;
						}
					}
					else
					{
						// A forced request skips the backoff for both kinds, so the other kind
						// also starts a load if its current placement is IDLE or IDLEFAILED.
						self.request(id, true);
					}
				} else if(placement == interstitialPlacement) {
					id = iPlacementIDs[currentIPlacementIndex];
					iPlacementStatus.put(id, AdRequestState.IDLEFAILED);

					currentIPlacementIndex++;

					if (currentIPlacementIndex >= iPlacementIDs.length)
					{
						currentIPlacementIndex = 0;
						retryITimeout *= 2;
						if (retryITimeout > 300) {
							retryITimeout = 300;
						}
					}
					else
					{
						self.request(id, true);
					}
				}

				Log.d(TAG, "onAdNotAvailable | PlacementID: " + id);

				// This fires for every failed placement, including ones followed at once by a
				// retry of the next placement.
				if(self.listener != null)
				{
					self.listener.onAdFailed();
				}

			}

			/**
			 * Called when the ad reward conditions have been met
			 */
			@Override
			public void onAdRewarded(Placement placement, String unitName, int unitAmount)
			{
				Log.d(TAG, "onAdRewarded");

				mRewarded = true;
			}
		};

		HyprMX.INSTANCE.initialize(context, AppID, PopAds.getInstance().getPopAdsId(), consentStatus, initializationListener);
	}

	public void request(String config)
	{
		request(config, false);
	}

	public void request(String config, boolean force)
	{
		// Whole seconds, to match the units of the backoff values.
		long ts = (long)(System.currentTimeMillis() / 1000);

		if(placementIDs.length > 0)
		{
			Log.d(TAG, "request [R] | Current TS: " + ts + " | Last Request TS: " + lastRequestTimestamp);

			// The comparison is strict: with a last request at 100 and a backoff of 10, a call at
			// 110 is refused and a call at 111 proceeds. The timestamp starts at 0, so the first
			// call always passes.
			if ((lastRequestTimestamp + retryTimeout) < ts || force == true)
			{
				String placementID = placementIDs[currentPlacementIndex];

				AdRequestState state = placementStatus.get(placementID);

				Log.d(TAG, "request | PlacementIndex: " + currentPlacementIndex + "| PlacementId: " + placementID +
						" | Request State: " + state);

				// A placement that is INPROGRESS or LOADED is not loaded again, and the timestamp
				// only moves when a load really starts, so refused calls do not extend the
				// backoff.
				if (state == AdRequestState.IDLE || state == AdRequestState.IDLEFAILED)
				{
					lastRequestTimestamp = ts;
					placementStatus.put(placementID, AdRequestState.INPROGRESS);
					// A fresh placement object is fetched for each load and replaces the one that
					// show and isReady use.
					rewardedPlacement = HyprMX.INSTANCE.getPlacement(placementID);
					rewardedPlacement.setPlacementListener(rewardedPlacementListener).loadAd();
				}
			}
			else
			{
				Log.d(TAG, "request | Request Backoff Active | Current backoff: " + retryTimeout + " [ " + (ts - lastRequestTimestamp) + " ] ");
			}
		}

		if(iPlacementIDs.length > 0)
		{
			Log.d(TAG, "request [I] | Current TS: " + ts + " | Last Request TS: " + lastIRequestTimestamp);

			if ((lastIRequestTimestamp + retryITimeout) < ts || force == true)
			{
				String placementID = iPlacementIDs[currentIPlacementIndex];

				AdRequestState state = iPlacementStatus.get(placementID);

				Log.d(TAG, "request [I] | PlacementIndex: " + currentIPlacementIndex + "| PlacementId: " + placementID +
						" | Request State: " + state);

				if (state == AdRequestState.IDLE || state == AdRequestState.IDLEFAILED)
				{
					lastIRequestTimestamp = ts;
					iPlacementStatus.put(placementID, AdRequestState.INPROGRESS);
					interstitialPlacement = HyprMX.INSTANCE.getPlacement(placementID);
					// The interstitial registers the same listener object; its callbacks tell the
					// kind by comparing references.
					interstitialPlacement.setPlacementListener(rewardedPlacementListener).loadAd();
				}
			}
			else
			{
				Log.d(TAG, "request [I] | Request Backoff Active | Current backoff: " + retryITimeout + " [ " + (ts - lastIRequestTimestamp) + " ] ");
			}
		}

	}

	/**
	 * Any ID from a list selects that kind, but the ad shown is the one loaded last for the kind,
	 * not necessarily the given ID. The rewarded list is checked first, and an unknown config does
	 * nothing.
	 */
	public void show(String config)
	{
		final PopAdsHyprMX self = PopAdsHyprMX.this;

		Log.d(TAG, "show");

		self.mRewarded = false;

		Log.d(TAG, "show | Config: " + config);

		if(placementStatus.containsKey(config))
		{
			if(rewardedPlacement != null && rewardedPlacement.isAdAvailable())
			{
				rewardedPlacement.showAd();
			}
		}
		else if(iPlacementStatus.containsKey(config))
		{
			if(interstitialPlacement != null && interstitialPlacement.isAdAvailable())
			{
				interstitialPlacement.showAd();
			}
		}
	}

	/**
	 * Availability comes from the SDK placement rather than from the state map, so a LOADED entry
	 * can still return false.
	 */
	public boolean isReady(String config)
	{
		Log.d(TAG, "isReady | Config: " + config);

		if(placementStatus.containsKey(config))
		{
			if(rewardedPlacement != null)
			{
				return rewardedPlacement.isAdAvailable();
			}
		}
		else if(iPlacementStatus.containsKey(config))
		{
			if(interstitialPlacement != null)
			{
				return interstitialPlacement.isAdAvailable();
			}
		}

		return false;
	}

	/**
	 * The state returned is that of the kind's current placement, not of the config ID passed in;
	 * an unknown config gives IDLE.
	 */
	public AdRequestState getRequestState(String config)
	{
		AdRequestState state = AdRequestState.IDLE;

		if(placementStatus.containsKey(config))
		{
			String placementID = placementIDs[currentPlacementIndex];
			state = placementStatus.get(placementID);
		}
		else if(iPlacementStatus.containsKey(config))
		{
			String placementID = iPlacementIDs[currentIPlacementIndex];
			state = iPlacementStatus.get(placementID);
		}

		return state;
	}

	/**
	 * Shows by kind, "i" or "r", rather than by placement ID. Any other value does nothing.
	 * mRewarded is cleared first, as in show().
	 */
	public void showAdType(String adType)
	{
		Log.d(TAG, "showAdType | Type: " + adType);
		mRewarded = false;
		if(adType.equals("i")) {
			if(interstitialPlacement != null && interstitialPlacement.isAdAvailable())
			{
				interstitialPlacement.showAd();
			}
		} else if(adType.equals("r")) {
			if(rewardedPlacement != null && rewardedPlacement.isAdAvailable())
			{
				rewardedPlacement.showAd();
			}
		}
	}

	//-- Application Life Cycle methods
	public void onStart(Activity activity) {}
	public void onResume(Activity activity) {}
	public void onPause(Activity activity) {}
	public void onStop(Activity activity) {}
	public void onDestroy(Activity activity) {}
	/**
	 * Maps the boolean onto the SDK consent status after initialization.
	 */
	public void updateConsent(boolean consent)
	{
		if(consent) {
			HyprMX.INSTANCE.setConsentStatus(ConsentStatus.CONSENT_GIVEN);
		} else {
			HyprMX.INSTANCE.setConsentStatus(ConsentStatus.CONSENT_DECLINED);
		}
	}
}
