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
    final List<String> events = new ArrayList<>();
    JSONObject closeData;
    boolean closeRewarded;

    @Before
    public void setUp() throws Exception {
        Field instance = PopAds.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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
        idle(2000);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rewardedPlacementShowsTheFirstReadyNetworkAndClosesWithRevenue() throws Exception {
        assertTrue(popAds.isAdReady("rewarded"));
        popAds.showAd("rewarded", false);
        idle(100);
        assertEquals(List.of("shown:vungle", "reward:vungle", "closed:rewarded:r"), events);
        assertTrue(closeRewarded);
        assertEquals("vungle", closeData.getString("adnet"));
        assertEquals("REWARDED-1", closeData.getString("adnetplacement"));
        assertEquals(0.016, closeData.getDouble("publisher_revenue"), 1e-9);
        assertEquals("publisher_defined", closeData.getString("precision"));
        assertEquals(Integer.valueOf(1), PopAdsSQLiteHelper.getInstance(activity).getAllEventLogs().get("vungle|r|closed"));
    }

    @Test
    public void aForcedNetworkIsTheOnlyOneUsed() {
        popAds.setForceAdNetwork("tapjoy");
        popAds.showAd("interstitial", false);
        idle(100);
        assertEquals(List.of("shown:tapjoy", "closed:interstitial:i"), events);
        assertFalse(closeRewarded);

        events.clear();
        popAds.setForceAdNetwork("chartboost");
        for (int i = 0; i < 2; i++) {
            popAds.showAd("interstitial", false);
            idle(100);
        }
        assertEquals(List.of("closed:interstitial:i", "closed:interstitial:i"), events);
    }

    @Test
    public void nothingReadyGivesOnAdFailed() {
        popAds.setForceAdNetwork("nonetwork");
        assertFalse(popAds.isAdReady("rewarded"));
        popAds.showAd("rewarded", false);
        idle(100);
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void consentFromThePrivacyScreenReachesStatusAndAdaptors() throws Exception {
        List<Integer> finished = new ArrayList<>();
        assertEquals(-1, popAds.getConsentStatus(1));
        popAds.showUMPForm(activity, false, finished::add);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopAdsPrivacyActivity.class.getName(), opened.getComponent().getClassName());
        popAds.showUMPForm(activity, false, finished::add);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ActivityController<PopAdsPrivacyActivity> screen = Robolectric.buildActivity(PopAdsPrivacyActivity.class, opened).setup();
        PopAdsPrivacyActivity privacy = screen.get();
        Button accept = privacy.findViewById(R.id.acceptbutton);
        assertEquals("Accept", accept.getText().toString());
        accept.performClick();
        assertTrue(privacy.isFinishing());
        screen.pause().stop().destroy();
        idle(100);

        assertEquals(1, popAds.getConsentStatus(1));
        assertEquals(List.of(1, 1), finished);
        Field vungleConsent = Class.forName("com.vungle.warren.Vungle").getDeclaredField("consent");
        vungleConsent.setAccessible(true);
        assertEquals("OPTED_IN", String.valueOf(vungleConsent.get(null)));
    }

    @Test
    public void aThumbnailLoadsAndShowsThroughOgury() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        popAds.loadThumbnailAd("ogury_thumbnail", activity, activity);
        popAds.showThumbnailAd();
        idle(100);
        assertEquals(before + 1, content.getChildCount());
    }

    @Test
    public void providerRowsShowTheVendorsAndOpenTheirPolicy() {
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
        row.findViewById(R.id.providerlink).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/privacy", opened.getDataString());
    }
}
