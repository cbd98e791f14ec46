/*
 * Runs the ad mediation layer under Robolectric with a paused main looper, so each test calls
 * idle() to let posted callbacks run. setUp clears the PopAds singleton, initialises it against a
 * fresh activity and installs a delegate that turns callbacks into strings in events, keeping the
 * last close's reward flag and data. Some tests go through PopAds alone; others build single
 * adaptors, give them a Recorder and call their SDK listener fields directly to play out loads,
 * shows and failures.
 */
package com.calsaza.popads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PopAdsTest {
    Activity activity;
    PopAds popAds;
    /**
     * Callbacks in order as strings such as "shown:vungle"; the lists are compared whole, so any
     * extra callback fails a test.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Overwritten by each onAdClosed, so they describe the latest close only.
     */
    JSONObject closeData;
    boolean closeRewarded;

    @Before
    public void setUp() throws Exception {
        // The singleton lives in a private static field, and setting it to null makes getInstance
        // build a fresh PopAds, so a forced network or delegate from one test does not carry into
        // the next.
        Field instance = PopAds.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        popAds = PopAds.getInstance();
        popAds.initialise(activity.getApplicationContext(), activity, "YOUR_POPADS_APP_ID", activity.getApplication(), 0);
        popAds.setDelegate(new PopAds.PopAdsListener() {
            @Override public void onAdShown(String adNetwork, String placementId) { events.add("shown:" + adNetwork); }
            @Override public void onAdFailed() { events.add("failed"); }
            @Override public void onAdClosed(boolean rewarded, String placementId, String adType, JSONObject adXData) {
                events.add("closed:" + placementId + ":" + adType);
                closeRewarded = rewarded;
                closeData = adXData;
            }
            @Override public void onRewardCompleted(String adNetwork) { events.add("reward:" + adNetwork); }
            @Override public void onAdLoaded(String adNetwork, String placementId) {}
        });
        // Advances the clock 2000 ms so that work posted during initialise has run before a test
        // checks readiness.
        idle(2000);
    }

    static void idle(long ms) {
        // Moves the looper's clock ahead by ms and runs every task due in that span; tasks due
        // later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What one adaptor tells its listener: loads and failures, and closes apart. */
    static class Recorder implements PopAds.PopAdsListener {
        /**
         * Load and failure callbacks, in order.
         */
        final List<String> heard = new ArrayList<>();
        /**
         * One "type:rewarded" entry per close, for example "r:false".
         */
        final List<String> closes = new ArrayList<>();

        @Override public void onAdShown(String adNetwork, String placementId) {}
        @Override public void onAdFailed() { heard.add("failed"); }
        @Override public void onAdClosed(boolean rewarded, String placementId, String adType, JSONObject adXData) {
            closes.add(adType + ":" + rewarded);
        }
        @Override public void onRewardCompleted(String adNetwork) {}
        /**
         * Records the second argument, the ad type, so a rewarded load reads "loaded:r".
         */
        @Override public void onAdLoaded(String zone, String type) { heard.add("loaded:" + type); }
    }

    /**
     * With no forced network, vungle serves the rewarded placement in this setup. The close data
     * carries the network, its placement, the revenue and its precision, and the event log counts
     * one close.
     */
    @Test
    public void rewardedPlacementShowsTheFirstReadyNetworkAndClosesWithRevenue() throws Exception {
        assertTrue(popAds.isAdReady("rewarded"));
        popAds.showAd("rewarded", false);
        idle(100);
        // The exact order is shown, then reward, then close with placement "rewarded" and type
        // "r".
        assertEquals(List.of("shown:vungle", "reward:vungle", "closed:rewarded:r"), events);
        assertTrue(closeRewarded);
        assertEquals("vungle", closeData.getString("adnet"));
        assertEquals("REWARDED-1", closeData.getString("adnetplacement"));
        // Compared with a tolerance of 1e-9 because the value is a double.
        assertEquals(0.016, closeData.getDouble("publisher_revenue"), 1e-9);
        assertEquals("publisher_defined", closeData.getString("precision"));
        // Event-log keys take the form network|type|event, and one close adds 1.
        assertEquals(Integer.valueOf(1), PopAdsSQLiteHelper.getInstance(activity).getAllEventLogs().get("vungle|r|closed"));
    }

    @Test
    public void aForcedNetworkIsTheOnlyOneUsed() {
        // Forcing a network makes showAd use only that one, even though vungle is the first ready
        // network in this setup.
        popAds.setForceAdNetwork("tapjoy");
        popAds.showAd("interstitial", false);
        idle(100);
        assertEquals(List.of("shown:tapjoy", "closed:interstitial:i"), events);
        assertFalse(closeRewarded);

        // Cleared so the next assertion sees only chartboost's callbacks.
        events.clear();
        popAds.setForceAdNetwork("chartboost");
        for (int i = 0; i < 2; i++) {
            popAds.showAd("interstitial", false);
            idle(100);
        }
        // Two shows give two closes and no shown entries, because the chartboost path closes
        // without reporting onAdShown to the delegate.
        assertEquals(List.of("closed:interstitial:i", "closed:interstitial:i"), events);
        // Its loads are still counted under chartboost|i|loaded.
        assertTrue(PopAdsSQLiteHelper.getInstance(activity).getAllEventLogs().containsKey("chartboost|i|loaded"));
    }

    @Test
    public void adColonyConfiguresEachZoneAndIsReadyFromItsLoadUntilTheAdIsShown() {
        PopAdsAdColony adColony = new PopAdsAdColony();
        List<Boolean> readyWhenLoaded = new ArrayList<>();
        // Overrides onAdLoaded to sample isReady at the moment of loading; the list must hold
        // exactly one true.
        adColony.setDelegate(new Recorder() {
            @Override public void onAdLoaded(String zone, String type) { readyWhenLoaded.add(adColony.isReady(zone)); }
        });
        // The zone list is comma-separated, and each zone is configured.
        adColony.initialise(activity, activity, "YOUR_ADCOLONY_APP_ID", "zoneA,zoneB");
        adColony.request("zoneB");
        idle(100);
        assertEquals(List.of(true), readyWhenLoaded);
        adColony.show("zoneB");
        idle(100);
        // Showing the ad ends readiness for that zone.
        assertFalse(adColony.isReady("zoneB"));
    }

    @Test
    public void aShowThatFailsFreesThePlacementForTheNextLoad() {
        PopAdsHyprMX hyprmx = new PopAdsHyprMX();
        Recorder hyprmxHeard = new Recorder();
        hyprmx.setDelegate(hyprmxHeard);
        // The rewarded placement name is given and the interstitial is left empty.
        hyprmx.initialise(activity, activity, "YOUR_HYPRMX_DISTRIBUTOR_ID", "RewardedHint", "");
        idle(100);
        hyprmx.request("");
        idle(100);
        // Calls the SDK's display-error callback by hand on the rewarded placement.
        hyprmx.rewardedPlacementListener.onAdDisplayError(hyprmx.rewardedPlacement, com.hyprmx.android.sdk.core.HyprMXErrors.DISPLAY_ERROR);
        // The load reports type r, then the failed display reports onAdFailed.
        assertEquals(List.of("loaded:r", "failed"), hyprmxHeard.heard);
        // After the failure the placement is IDLE again, so it can be requested anew.
        assertEquals(PopAds.AdRequestState.IDLE, hyprmx.getRequestState("RewardedHint"));

        PopAdsInMobi inMobi = new PopAdsInMobi();
        inMobi.initialise(activity, activity, "YOUR_INMOBI_ACCOUNT_ID", "1000000001", "1000000002");
        inMobi.request();
        idle(100);
        // Both placements fail to display; the numeric strings are the placement ids given to
        // initialise.
        inMobi.mRewardedAdEventListener.onAdDisplayFailed(inMobi.rewardedAd);
        inMobi.mInterstitialAdEventListener.onAdDisplayFailed(inMobi.interstitialAd);
        assertEquals(PopAds.AdRequestState.IDLE, inMobi.getRequestState("1000000001"));
        assertEquals(PopAds.AdRequestState.IDLE, inMobi.getRequestState("1000000002"));

        PopAdsIronSource ironSource = new PopAdsIronSource();
        ironSource.initialise(activity, activity, "YOUR_IRONSOURCE_APP_KEY", "DefaultRewardedVideo", "DefaultInterstitial");
        ironSource.request();
        idle(100);
        // Only the interstitial's show failure is played out, and its state returns to IDLE.
        ironSource.mIntersitialListener.onInterstitialAdShowFailed(new com.ironsource.mediationsdk.logger.IronSourceError("show failed"));
        assertEquals(PopAds.AdRequestState.IDLE, ironSource.getRequestState("DefaultInterstitial"));
    }

    @Test
    public void aRewardedShowByTypeAfterAnInterstitialRewardsOnlyWhatIsEarned() throws Exception {
        PopAdsIronSource ironSource = new PopAdsIronSource();
        Recorder ironSourceHeard = new Recorder();
        ironSource.setDelegate(ironSourceHeard);
        ironSource.initialise(activity, activity, "YOUR_IRONSOURCE_APP_KEY", "DefaultRewardedVideo", "DefaultInterstitial");
        ironSource.request();
        idle(100);
        // An interstitial first, then a rewarded show by type whose SDK reports a close with no
        // reward callback before it.
        ironSource.showAdType("i");
        idle(100);
        ironSource.showAdType("r");
        ironSource.mRewardedVideoListener.onRewardedVideoAdClosed();
        // The interstitial's close is reported with true and the unrewarded video's close with
        // false.
        assertEquals(List.of("i:true", "r:false"), ironSourceHeard.closes);

        PopAdsVungle vungle = new PopAdsVungle();
        Recorder vungleHeard = new Recorder();
        vungle.setDelegate(vungleHeard);
        vungle.initialise(activity, activity, "YOUR_VUNGLE_APP_ID", "REWARDED-1", "INTERSTITIAL-1");
        idle(100);
        vungle.request();
        idle(100);
        vungle.showAdType("i");
        idle(100);
        vungle.showAdType("r");
        // The play callback is private, so it is reached by reflection and ends the rewarded
        // placement's ad with both flags false.
        Field played = PopAdsVungle.class.getDeclaredField("vunglePlayAdCallback");
        played.setAccessible(true);
        ((com.vungle.warren.PlayAdCallback) played.get(vungle)).onAdEnd("REWARDED-1", false, false);
        // Same expectation as for the IronSource adaptor.
        assertEquals(List.of("i:true", "r:false"), vungleHeard.closes);
    }

    @Test
    public void aSecondSnapBannerTakesThePlaceOfTheFirst() {
        PopAdsSnap snap = new PopAdsSnap();
        snap.initialise(activity, activity, "YOUR_SNAP_APP_ID", "snap_rewarded", "snap_interstitial");
        android.widget.RelativeLayout container = new android.widget.RelativeLayout(activity);
        // Showing the same banner into the same container twice must leave one view.
        snap.showBanner("snap_banner", container);
        snap.showBanner("snap_banner", container);
        idle(100);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void nothingReadyGivesOnAdFailed() {
        // No adaptor has this network name, so nothing is ready.
        popAds.setForceAdNetwork("nonetwork");
        assertFalse(popAds.isAdReady("rewarded"));
        popAds.showAd("rewarded", false);
        idle(100);
        // The only callback is onAdFailed, with no shown or close entries.
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void consentFromThePrivacyScreenReachesStatusAndAdaptors() throws Exception {
        List<Integer> finished = new ArrayList<>();
        // -1 before any answer has been given.
        assertEquals(-1, popAds.getConsentStatus(1));
        // The first call opens the privacy screen, and finished::add collects each result code.
        popAds.showUMPForm(activity, false, finished::add);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopAdsPrivacyActivity.class.getName(), opened.getComponent().getClassName());
        // A second call while the screen is pending starts no new activity, yet its callback is
        // still answered later, as the two results show.
        popAds.showUMPForm(activity, false, finished::add);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Built from the captured intent, so the screen gets exactly the extras PopAds sent.
        ActivityController<PopAdsPrivacyActivity> screen = Robolectric.buildActivity(PopAdsPrivacyActivity.class, opened).setup();
        PopAdsPrivacyActivity privacy = screen.get();
        Button close = privacy.findViewById(R.id.closebutton);
        // The close button is hidden at first and shown once 3000 ms have passed.
        assertEquals(android.view.View.INVISIBLE, close.getVisibility());
        idle(3000);
        assertEquals(android.view.View.VISIBLE, close.getVisibility());
        Button accept = privacy.findViewById(R.id.acceptbutton);
        assertEquals("Accept", accept.getText().toString());
        // Accepting finishes the screen, and the result arrives after the screen is destroyed and
        // the looper runs.
        accept.performClick();
        assertTrue(privacy.isFinishing());
        screen.pause().stop().destroy();
        idle(100);

        assertEquals(1, popAds.getConsentStatus(1));
        // Both pending requests receive 1.
        assertEquals(List.of(1, 1), finished);
        // The vungle SDK keeps consent in a static field, and reading it by reflection shows that
        // the adaptor was given opt-in.
        Field vungleConsent = Class.forName("com.vungle.warren.Vungle").getDeclaredField("consent");
        vungleConsent.setAccessible(true);
        assertEquals("OPTED_IN", String.valueOf(vungleConsent.get(null)));
    }

    @Test
    public void aThumbnailLoadsAndShowsThroughOgury() {
        // Counts the children of the activity's content frame before and after the show.
        FrameLayout content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        popAds.loadThumbnailAd("ogury_thumbnail", activity, activity);
        popAds.showThumbnailAd();
        idle(100);
        // Exactly one view is added for the thumbnail ad.
        assertEquals(before + 1, content.getChildCount());
    }

    @Test
    public void providerRowsShowTheVendorsAndOpenTheirPolicy() {
        // A RecyclerView creates rows only after measure and layout, so the test does both by hand
        // at a fixed 720 by 1280 size.
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        list.setAdapter(new ProviderAdaptor(List.of(new ProviderObject("1", "Vungle", "San Francisco", "https://example.com/privacy", "privacy@example.com"))));
        activity.setContentView(list);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        android.view.View row = list.getChildAt(0);
        assertEquals("Vungle", ((android.widget.TextView) row.findViewById(R.id.providername)).getText().toString());
        assertEquals("San Francisco", ((android.widget.TextView) row.findViewById(R.id.provideraddress)).getText().toString());
        // Tapping the link starts an ACTION_VIEW intent for the provider's policy URL.
        row.findViewById(R.id.providerlink).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/privacy", opened.getDataString());
    }
}
