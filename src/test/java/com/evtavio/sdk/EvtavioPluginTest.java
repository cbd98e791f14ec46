/*
 * Drives the audio-ad plugin against an EvtavioAdServer started for each test, under Robolectric.
 * It checks what reaches the app through AdsCallBack and what reaches the server as tracking
 * events. setUp stores the server's URL as the SDK's base URL before init, sets the music volume
 * and every media duration to fixed values, and then registers the shared Recorder. Most tests
 * call requestAndPlay to build fresh views and start a rewarded request, then use waitFor until a
 * callback lands. utilRules checks Util's timing, threshold and quartile rules directly, without a
 * request.
 */
package com.evtavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.evtavio.sdk.data.responses.ADAvailability;
import com.evtavio.sdk.data.responses.AudioAd;
import com.evtavio.sdk.enums.BannerSize;
import com.evtavio.sdk.enums.LanguageType;
import com.evtavio.sdk.enums.PauseAdEnum;
import com.evtavio.sdk.enums.Placement;
import com.evtavio.sdk.plugin.AdsCallBack;
import com.evtavio.sdk.plugin.EvtavioPlugin;
import com.evtavio.sdk.plugin.EvtavioPluginController;
import com.evtavio.sdk.utils.Util;
import com.evtavio.server.EvtavioAdServer;
import com.google.android.material.imageview.ShapeableImageView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class EvtavioPluginTest {
    static final String KEY = "YOUR_EVTAVIO_API_KEY";
    /** One recorder for the process: the SDK keeps its callbacks for good, like the app's. */
    static final Recorder recorder = new Recorder();

    EvtavioAdServer server;
    Application app;
    EvtavioPlugin plugin = new EvtavioPlugin();
    /**
     * Fresh views are made by each requestAndPlay call; the assertions read the countdown,
     * progress bar and prompt that the plugin writes to.
     */
    TextView prompt, notice, countdown, skip;
    ProgressBar bar;

    @Before
    public void setUp() throws Exception {
        server = new EvtavioAdServer(KEY).start();
        app = RuntimeEnvironment.getApplication();
        // The base URL has to be in preferences before plugin.init below, so that every request in
        // the test goes to this server.
        Util.INSTANCE.getPreferenceInstance(app).edit()
                .putString(EvtavioPluginController.BASE_URL_KEY, server.url()).commit();
        // Only the call list is cleared; availability, pauseReason and failure keep earlier
        // values, so tests that read them also wait on a matching entry in calls.
        recorder.calls.clear();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // Every data source reports 15000 ms, so each ad lasts 15 s and the countdown, bar and
        // quartile values below follow from that length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        plugin.init(KEY, "com.zalrilor.onehundredpicsquiz", app, false, LanguageType.JAVA);
        plugin.initCallbacks(recorder);
    }

    @After
    public void tearDown() {
        // Stops any playing ad first, while the server it reports to is still up.
        plugin.stopAd();
        server.stop();
    }

    @Test
    public void availabilityReportsTheServersEstimate() {
        plugin.getJavaAdAvailability(app);
        // Waiting on the calls entry as well as the field keeps a value left over from an earlier
        // test from passing the check.
        waitFor(() -> recorder.availability != null && recorder.calls.contains("availability"));
        assertTrue(recorder.availability.getAdsAvailable());
        assertEquals(0.012f, recorder.availability.getEstimatedRevenue(), 0.0001f);
        // A successful availability call replaces the default session id that Util stores.
        assertTrue(!"default_session".equals(Util.INSTANCE.getSessionID(app)));
    }

    @Test
    public void requestAndPlayRunsToCompletionWithQuartileEvents() {
        requestAndPlay();
        waitFor(() -> recorder.calls.contains("started"));
        // Moves the paused main looper 7.6 s into the 15 s ad, where the countdown is expected to
        // read 8 and the bar to sit short of its max.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7600));
        assertEquals("8", countdown.getText().toString());
        // The bar's max is the duration divided by 60: 15000 / 60 = 250.
        assertEquals(15000 / 60, bar.getMax());
        assertTrue(bar.getProgress() < bar.getMax());
        // Another 8 s carries playback past the 15 s end, so completed is recorded and the plugin
        // no longer reports an ad as begun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(List.of("requestStarted", "requestCompleted", "started", "completed"), recorder.calls);
        assertTrue(!plugin.hasAdBegunPlaying());
        // Tracking events arrive apart from the callbacks, so the test waits until the server has
        // seen complete before checking the full ordered list.
        waitFor(() -> server.events().contains("complete"));
        assertEquals(List.of("impression", "start", "first_quartile", "midpoint", "third_quartile", "complete"),
                server.events());
    }

    @Test
    public void lowVolumePausesTheRewardedAdAndRestoringItResumes() {
        requestAndPlay();
        waitFor(() -> recorder.calls.contains("started"));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Dropping the music stream to 2 and notifying the system settings URI triggers the
        // plugin's volume check. Idling the looper lets it act: it pauses with PhoneVolumeLowered
        // and shows the prompt.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plugin.isAdPaused());
        assertEquals(PauseAdEnum.PhoneVolumeLowered, recorder.pauseReason);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        // Back at 7, the same notification resumes the ad and hides the prompt again.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!plugin.isAdPaused());
        assertTrue(recorder.calls.contains("resumed"));
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void lifecyclePauseAndResumeThenStopAndSkip() {
        requestAndPlay();
        waitFor(() -> recorder.calls.contains("started"));
        assertTrue(plugin.hasAdBegunPlaying());
        // These lifecycle entry points report LifeCyclePaused as the pause reason, unlike the
        // volume path.
        plugin.pauseLifeCycle();
        assertTrue(plugin.isAdPaused());
        assertEquals(PauseAdEnum.LifeCyclePaused, recorder.pauseReason);
        plugin.resumeLifeCycle(app);
        assertTrue(!plugin.isAdPaused());
        plugin.stopAd();
        assertTrue(!plugin.hasAdBegunPlaying());
        // Each step appends one callback in order, so this list pins the whole sequence from
        // request to stop.
        assertEquals(List.of("requestStarted", "requestCompleted", "started", "paused", "resumed", "stopped"), recorder.calls);
        waitFor(() -> server.events().contains("resume"));
        assertTrue(server.events().containsAll(List.of("impression", "start", "pause", "resume")));

        // A second request reuses the plugin after stopAd, with the list cleared so that only the
        // new run is checked.
        recorder.calls.clear();
        requestAndPlay();
        waitFor(() -> recorder.calls.contains("started"));
        // The second skipAd adds nothing: exactly one skipped entry is expected.
        plugin.skipAd();
        plugin.skipAd();
        assertEquals(List.of("requestStarted", "requestCompleted", "started", "skipped"), recorder.calls);
    }

    @Test
    public void anErrorStatusFailsTheRequestWithItsName() {
        // Re-initialising with a key the server was not started with makes the server answer with
        // an error. The plugin passes the status name INCORRECT_API to onAdRequestFailed and never
        // starts playback.
        plugin.init("WRONG_KEY", "com.zalrilor.onehundredpicsquiz", app, false, LanguageType.JAVA);
        requestAndPlay();
        waitFor(() -> recorder.calls.contains("failed"));
        assertEquals("INCORRECT_API", recorder.failure);
        assertTrue(!recorder.calls.contains("started"));
    }

    @Test
    public void utilRules() {
        // 30000 - 12500 = 17500 ms left, which comes back as 17 whole seconds; a null position
        // gives 0.
        assertEquals(17, Util.INSTANCE.countDownTimer(12500L, 30000));
        assertEquals(0, Util.INSTANCE.countDownTimer(null, 30000));
        // Skippable ads use a volume threshold of 0.1 and rewarded ads 0.3, and the placement
        // passed last decides which applies.
        Util.INSTANCE.updateVolumeThreshold(Placement.SKIPPABLE);
        assertEquals(0.1f, Util.INSTANCE.getVolumeThresholdForCurrentAd(), 0f);
        Util.INSTANCE.updateVolumeThreshold(Placement.REWARDED);
        assertEquals(0.3f, Util.INSTANCE.getVolumeThresholdForCurrentAd(), 0f);

        Util.INSTANCE.setList(new ArrayList<>());
        // For a 30000 ms ad, first_quartile is returned from 7500 ms (a quarter of the length)
        // through 7859 ms, and no_action from 7860. midpoint falls at 15000, third_quartile at
        // 22500 and complete by 29990, while a null position gives no_action.
        assertEquals("no_action", Util.INSTANCE.adProgressQuarter$onehundredpicsquiz(7499L, 30000));
        assertEquals("first_quartile", Util.INSTANCE.adProgressQuarter$onehundredpicsquiz(7500L, 30000));
        assertEquals("first_quartile", Util.INSTANCE.adProgressQuarter$onehundredpicsquiz(7859L, 30000));
        assertEquals("no_action", Util.INSTANCE.adProgressQuarter$onehundredpicsquiz(7860L, 30000));
        assertEquals("midpoint", Util.INSTANCE.adProgressQuarter$onehundredpicsquiz(15000L, 30000));
        assertEquals("third_quartile", Util.INSTANCE.adProgressQuarter$onehundredpicsquiz(22500L, 30000));
        assertEquals("complete", Util.INSTANCE.adProgressQuarter$onehundredpicsquiz(29990L, 30000));
        assertEquals("no_action", Util.INSTANCE.adProgressQuarter$onehundredpicsquiz(null, 30000));
    }

    /**
     * New views are built on every call so that each request writes to views the test holds. The
     * horizontal style gives the bar a max and a progress value to read, and the request is a
     * rewarded, leaderboard-size placement.
     */
    void requestAndPlay() {
        prompt = new TextView(app);
        notice = new TextView(app);
        countdown = new TextView(app);
        skip = new TextView(app);
        bar = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
        plugin.getRequestAndPlayAd(app, prompt, notice, countdown, bar, skip,
                new ShapeableImageView(app), new ShapeableImageView(app),
                Placement.REWARDED, BannerSize.MOBILE_LEADERBOARD);
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s in all, idling the main looper after each
     * sleep so that callbacks posted to it run. On timeout the final assertion prints the recorded
     * calls.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time: " + recorder.calls, condition.getAsBoolean());
    }

    /**
     * Records each callback as a short name in calls, in arrival order, and keeps the last
     * availability, pause reason and failure for the assertions.
     */
    static class Recorder implements AdsCallBack {
        final List<String> calls = new ArrayList<>();
        ADAvailability availability;
        PauseAdEnum pauseReason;
        String failure;

        @Override public void onAdRequestStarted() { calls.add("requestStarted"); }
        @Override public void onAdRequestCompleted(Context context, AudioAd audioAd) { calls.add("requestCompleted"); }
        @Override public void onAdRequestFailed(String s) { failure = s; calls.add("failed"); }
        @Override public void onAdPlaybackStarted(AudioAd audioAd) { calls.add("started"); }
        @Override public void onAdPlaybackPaused(PauseAdEnum reason) { pauseReason = reason; calls.add("paused"); }
        @Override public void onAdPlaybackResumed() { calls.add("resumed"); }
        @Override public void onAdPlaybackSkipped() { calls.add("skipped"); }
        @Override public void onAdPlaybackStopped() { calls.add("stopped"); }
        @Override public void onAdPlaybackCompleted() { calls.add("completed"); }
        @Override public void onAdAvailabilityRequestCompleted(ADAvailability a) { availability = a; calls.add("availability"); }
        @Override public void error(String s) { calls.add("error"); }
    }
}
