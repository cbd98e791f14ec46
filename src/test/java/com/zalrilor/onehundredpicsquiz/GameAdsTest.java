/*
 * Runs the game screen through GameScreen on a 360x640 dp xhdpi configuration and checks its ad
 * features against default shared preferences. Most tests call tutorialDone first, since the
 * banner stays hidden while the tutorial runs. The rewarded-hint and interstitial tests seed the
 * counters and timestamps the screen reads. The x2 test starts an EvtavioAdServer, points the
 * audio SDK at it and plays a 15 s audio ad from the offer overlay.
 */
package com.zalrilor.onehundredpicsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.View;
import com.evtavio.sdk.plugin.EvtavioPluginController;
import com.evtavio.sdk.utils.Util;
import com.evtavio.server.EvtavioAdServer;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game's ads: the rewarded video hint, interstitials, the banner and the x2 audio offer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameAdsTest {
    static android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theVideoButtonPlaysARewardedAdWhoseCloseGivesALetter() {
        GameScreen.tutorialDone();
        App.letterHintMode = 0;
        GameScreen game = new GameScreen();
        // Full alpha marks the video hint button as available. The click reveals the first letter,
        // leaves coins at 200 and counts one rewarded hint video.
        assertEquals(1.0f, game.activity.findViewById(R.id.newvideoaddhintbutton).getAlpha(), 0f);
        game.click(R.id.newvideoaddhintbutton);
        assertEquals("A____", game.blanks());
        assertEquals(200, game.db.getPlayer().getCoins());
        assertEquals(1, prefs().getInt("rewardedhintvideocount", 0));
        // The count lives in preferences, so a second screen opened after this one is destroyed
        // raises it to 2.
        game.controller.pause().stop().destroy();
        new GameScreen().click(R.id.newvideoaddhintbutton);
        assertEquals(2, prefs().getInt("rewardedhintvideocount", 0));
    }

    @Test
    public void theVideoButtonIsOffOnceThePeriodsCapIsReached() {
        GameScreen.tutorialDone();
        App.letterHintMode = 0;
        // Five videos in a period that began now reach the cap: the button is drawn at 0.7 alpha
        // and a click reveals nothing.
        prefs().edit().putInt("rewardedhintvideocount", 5).putLong("rewardedhintvideoperiodstartts", System.currentTimeMillis() / 1000).commit();
        GameScreen game = new GameScreen();
        assertEquals(0.7f, game.activity.findViewById(R.id.newvideoaddhintbutton).getAlpha(), 0.001f);
        game.click(R.id.newvideoaddhintbutton);
        assertEquals("_____", game.blanks());
    }

    @Test
    public void interstitialsShowOnLoadOnlyPastTheirGates() {
        GameScreen.tutorialDone();
        // No interstitial shows right after the tutorial, so the session ad count stays 0.
        GameScreen early = new GameScreen();
        assertEquals(0, prefs().getInt("sessionadcount", 0));
        early.controller.pause().stop().destroy();

        long now = System.currentTimeMillis() / 1000;
        // Seeds each gate: 1000 s of total app time, a session started now, the last ad 1000 s
        // ago, the day's count at its maximum and the stored retention day moved back by one. The
        // next screen shows one ad, the session count becomes 1, the day count comes back as 1 and
        // a last-ad time is written.
        prefs().edit().putLong("totalapptime", 1000).putLong("sessiontimestamp", now).putLong("lastadtime", now - 1000)
                .putInt("dayadcount", App.adMaxVideoPerDay).putLong("retentionlastday", prefs().getLong("retentionlastday", 0) - 1).commit();
        new GameScreen();
        assertEquals(1, prefs().getInt("sessionadcount", 0));
        assertEquals(1, prefs().getInt("dayadcount", 0));
        assertTrue(prefs().getLong("lastadtime", 0) > 0);
    }

    @Test
    public void theBannerShowsAfterTheTutorialUnlessAdsAreOff() {
        // During the tutorial the banner layout is hidden. Afterwards it holds an
        // IronSourceBannerLayout and is visible, and with showads false it is hidden again.
        GameScreen tutorial = new GameScreen();
        assertEquals(View.GONE, tutorial.activity.findViewById(R.id.bannerlayout).getVisibility());
        tutorial.controller.pause().stop().destroy();

        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        assertTrue(game.view(R.id.bannerlayout).getChildAt(0) instanceof IronSourceBannerLayout);
        assertEquals(View.VISIBLE, game.activity.findViewById(R.id.bannerlayout).getVisibility());
        game.controller.pause().stop().destroy();

        prefs().edit().putBoolean("showads", false).commit();
        GameScreen noAds = new GameScreen();
        assertEquals(View.GONE, noAds.activity.findViewById(R.id.bannerlayout).getVisibility());
    }

    @Test
    public void theX2OfferPlaysAnAudioAdAndStartsTheX2Period() throws Exception {
        // Uses the same key, base-URL, 15000 ms duration and volume 7 setup as the plugin tests,
        // so the audio ad runs for 15 s.
        EvtavioAdServer server = new EvtavioAdServer("YOUR_EVTAVIO_API_KEY").start();
        try {
            Util.INSTANCE.getPreferenceInstance(RuntimeEnvironment.getApplication()).edit()
                    .putString(EvtavioPluginController.BASE_URL_KEY, server.url()).commit();
            ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(15000, 0));
            ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                    .setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
            GameScreen.tutorialDone();
            // The session's audio-ad count is set to its maximum before the screen opens.
            // whenReady then waits until the platform helper reports an audio ad available, and
            // the offer overlay shows.
            prefs().edit().putLong("audioadssessioncount", App.audioAdMaxPerSession).commit();
            GameScreen game = GameScreen.whenReady(() -> PlatformHelper.getInstance().evtaVio_isAdAvailabile());
            assertEquals(View.VISIBLE, game.activity.findViewById(R.id.audiomoboverlaylayout).getVisibility());

            game.click(R.id.audioadofferbutton);
            // While the ad plays the state is 1 and the holder has one timer bar; pausing and
            // resuming the activity keeps that single bar.
            GameScreen.waitFor(() -> App.x2OfferState == 1);
            assertEquals(1, game.view(R.id.ad_timer_bar_holder).getChildCount());
            game.controller.pause().resume();
            GameScreen.idle(500);
            assertEquals(1, game.view(R.id.ad_timer_bar_holder).getChildCount());
            // 16 s carries the ad past its 15 s end. The state becomes 2, an x2 expiry in the
            // future is stored, the timer bar is removed and the x2 timer bar shows.
            GameScreen.idle(16000);
            assertEquals(2, App.x2OfferState);
            assertTrue(prefs().getLong("x2offerexpirytimestamp", 0) > System.currentTimeMillis() / 1000);
            assertEquals(0, game.view(R.id.ad_timer_bar_holder).getChildCount());
            assertEquals(View.VISIBLE, game.activity.findViewById(R.id.x2timerbar).getVisibility());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running for
            // later tests.
            server.stop();
        }
    }
}
