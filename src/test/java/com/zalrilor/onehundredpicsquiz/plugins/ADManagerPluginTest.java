/*
 * Checks ADManagerPlugin's Cordova actions through CordovaHost, reading each answer from the
 * PluginResults that its Callback keeps. setUp registers a messageChannel callback first, so
 * events the plugin sends outside any single action can be checked there. Each test sends
 * initialiseconfig with one of two configurations, isfyber false or true. It then advances the
 * main looper by set amounts so queued ad callbacks run before availability or display is checked.
 */
package com.zalrilor.onehundredpicsquiz.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.mopub.mobileads.MoPubView;
import com.zalrilor.onehundredpicsquiz.R;
import java.time.Duration;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADManagerPluginTest {
    /**
     * With isfyber true the other CONFIG keys are absent, so this config carries only the FairBid
     * app, user and placement ids.
     */
    static final String FAIRBID = "{\"isfyber\":true,\"fyberappid\":\"YOUR_FYBER_APP_ID\",\"fyberuserid\":\"player\","
            + "\"fyberrewardedplacementid\":\"1001\",\"fyberstaticplacementid\":\"1002\"}";
    CordovaHost host;
    CordovaHost.Callback channel;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(CordovaHost.class).setup().get();
        channel = new CordovaHost.Callback("messageChannel", false);
        host.execute("messageChannel", channel);
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms, running every task that falls due in that
        // time, including ones posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static boolean answered(CordovaHost.Callback callback, boolean value) {
        // Only the last result counts, so one callback can be reused across several queries; a
        // callback with no results throws IndexOutOfBoundsException. The status is an int, hence
        // the comparison with the ordinal.
        PluginResult last = callback.results.get(callback.results.size() - 1);
        return last.getStatus() == PluginResult.Status.OK.ordinal() && last.getMessage().equals(String.valueOf(value));
    }

    @Test
    public void popAdsRewardedShowAnswersOnTheKeptCallbackAndTheChannel() throws Exception {
        host.execute("initialiseconfig", new CordovaHost.Callback("config", false), CordovaExample.CONFIG);
        // Two seconds of looper time let the initialisation's queued work finish before
        // availability is asked.
        idle(2000);
        CordovaHost.Callback available = new CordovaHost.Callback("available", false);
        host.execute("isrewardedadavailable", available, "rewarded");
        assertTrue(answered(available, true));

        CordovaHost.Callback show = new CordovaHost.Callback("show", false);
        host.execute("showrewardedad", show, "rewarded");
        // The show first answers NO_RESULT; the real answer comes only once the ad's queued
        // callbacks run.
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), show.results.get(0).getStatus());
        idle(500);
        // The message is a JSON string whose content is the object {"rewarded":true}, so it
        // arrives in quotes with escaped inner quotes, and keepCallback stays true on it.
        assertEquals("\"{\\\"rewarded\\\":true}\"", show.results.get(1).getMessage());
        assertTrue(show.results.get(1).getKeepCallback());
        // The ad's closing reaches the message channel as an onAdClosed action.
        assertTrue(channel.results.stream().anyMatch(r -> r.getMessage().contains("\"action\":\"onAdClosed\"")));
    }

    @Test
    public void fairBidModeShowsTheConfiguredPlacementAndReportsCompletion() throws Exception {
        host.execute("initialiseconfig", new CordovaHost.Callback("config", false), FAIRBID);
        CordovaHost.Callback available = new CordovaHost.Callback("available", false);
        // Right after init the answer is false; 500 ms later the same query answers true.
        host.execute("isinterstitialadavailable", available, "ignored");
        assertTrue(answered(available, false));
        idle(500);
        host.execute("isinterstitialadavailable", available, "ignored");
        assertTrue(answered(available, true));

        CordovaHost.Callback show = new CordovaHost.Callback("show", false);
        host.execute("showrewardedad", show, "ignored");
        idle(500);
        assertEquals("\"{\\\"rewarded\\\":true}\"", show.results.get(1).getMessage());
        CordovaHost.Callback again = new CordovaHost.Callback("again", false);
        // After a show a rewarded ad is expected to be available again, and a second show also
        // rewards.
        host.execute("isrewardedadavailable", again, "ignored");
        assertTrue(answered(again, true));
        CordovaHost.Callback next = new CordovaHost.Callback("next", false);
        host.execute("showrewardedad", next, "ignored");
        idle(500);
        assertEquals("\"{\\\"rewarded\\\":true}\"", next.results.get(1).getMessage());
    }

    @Test
    public void bannerShowsInAdLayoutAndHides() throws Exception {
        host.execute("initialiseconfig", new CordovaHost.Callback("config", false), CordovaExample.CONFIG);
        host.execute("showbanner", new CordovaHost.Callback("banner", false));
        idle(500);
        // The banner goes into R.id.adlayout as a MoPubView holding one child; hiding makes the
        // layout INVISIBLE and empties it.
        ViewGroup adLayout = host.findViewById(R.id.adlayout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertTrue(adLayout.getChildAt(0) instanceof MoPubView);
        assertEquals(1, ((MoPubView) adLayout.getChildAt(0)).getChildCount());

        host.execute("hidebanner", new CordovaHost.Callback("banner", false));
        idle(500);
        assertEquals(View.INVISIBLE, adLayout.getVisibility());
        assertEquals(0, adLayout.getChildCount());
    }

    @Test
    public void consentForcedNetworkAndThumbnailActionsReachPopAds() throws Exception {
        host.execute("initialiseconfig", new CordovaHost.Callback("config", false), CordovaExample.CONFIG);
        idle(2000);
        host.execute("setconsent", new CordovaHost.Callback("consent", false), 0);
        // Consent 0 sent to the plugin is expected back from PopAds' consent status query.
        assertEquals(0, com.calsaza.popads.PopAds.getInstance().getConsentStatus(1));

        // An unknown forced network leaves no interstitial available, while forcing Unity makes
        // one available.
        host.execute("setforcenetwork", new CordovaHost.Callback("force", false), "NoSuchNetwork");
        CordovaHost.Callback available = new CordovaHost.Callback("available", false);
        host.execute("isinterstitialadavailable", available, "interstitial");
        assertTrue(answered(available, false));
        host.execute("setforcenetwork", new CordovaHost.Callback("force", false), "Unity");
        host.execute("isinterstitialadavailable", available, "interstitial");
        assertTrue(answered(available, true));

        ViewGroup content = host.findViewById(android.R.id.content);
        // Loading and showing the thumbnail is expected to add exactly one view to the activity's
        // content view.
        int before = content.getChildCount();
        host.execute("loadthumbnailad", new CordovaHost.Callback("thumbnail", false), "ogury_thumbnail");
        host.execute("showthumbnailad", new CordovaHost.Callback("thumbnail", false));
        idle(500);
        assertEquals(before + 1, content.getChildCount());
    }

    @Test
    public void anUnknownActionAnswersFalse() throws Exception {
        // execute returns false for an action the plugin does not handle, without throwing.
        assertFalse(host.execute("nosuchaction", new CordovaHost.Callback("unknown", false)));
    }
}
