/*
 * Checks the application's startup work and several small components under Robolectric. The App
 * instance is the Robolectric application, and the first test expects it to have already loaded
 * its config, imported the starter pack into a private packs directory and the database, and
 * created the notify_pics channel. listen registers a LocalBroadcastManager receiver that collects
 * matching intents into a list, which the test inspects after idling the main looper. The other
 * tests call AdsHandler, NotificationPublisher and ShareBroadcastReceiver directly and read what
 * they broadcast, post or store.
 */
package com.zalrilor.onehundredpicsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.LayoutInflater;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zalrilor.onehundredpicsquiz.databinding.ActivityGameBinding;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * The receiver stays registered for the rest of the test. LocalBroadcastManager delivers on
     * the main looper, so intents only show up after it is idled.
     */
    List<Intent> listen(String... actions) {
        List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { received.add(intent); }
        }, filter);
        return received;
    }

    @Test
    public void startLoadsTheConfigAndTheStarterPack() {
        assertTrue(App.configReceived);
        assertEquals(3, App.bannerSystem);
        assertEquals(5, App.skipButtonCoinAmounts.length);
        assertEquals(30, App.addHintCoins);
        assertEquals(1, App.adConfig.getLoadGameAd());
        assertEquals("rewarded", App.rewardedPlacementId);
        assertNotNull(App.sp);
        // Both the pack image and a question image land in packs/1 inside the app's private packs
        // directory.
        assertTrue(new File(new File(app.getDir("packs", Context.MODE_PRIVATE), "1"), "pack@2x.png").exists());
        assertTrue(new File(new File(app.getDir("packs", Context.MODE_PRIVATE), "1"), "100.png").exists());
        assertEquals("Starter Pack", DatabaseHandler.getInstance(app).getQuizPack(1, "en", "US").getTitle());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("notify_pics"));

        List<Intent> received = listen("firebase-config-received");
        // A further loadConfig call is expected to broadcast firebase-config-received exactly
        // once.
        app.loadConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void bindingBindsEveryRequiredView() {
        // A bare Activity is enough to inflate the game layout through its generated binding.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityGameBinding binding = ActivityGameBinding.inflate(LayoutInflater.from(activity));
        assertTrue(binding.getRoot() == binding.activitylayout);
        assertNotNull(binding.picimage);
        assertNotNull(binding.reveal4);
        assertNotNull(binding.newskiphintbutton);
        assertEquals("normal", binding.menulayout.getTag());
        assertTrue(binding.newaddhintlabel instanceof android.widget.TextView);
        assertEquals(0, binding.adTimerHolder.getChildCount());
    }

    @Test
    public void adsHandlerTurnsPopAdsEventsIntoBroadcasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Intent> received = listen("ads-event", "video-load-complete");
        AdsHandler ads = AdsHandler.getInstance();
        // After initialisation and 2 s of looper time, the rewarded ad reports ready as 1. Both a
        // video-load-complete broadcast and an AdAvailable ads-event for rewarded have arrived by
        // then.
        ads.initialiseAds(activity, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ads.isRewardedAdReady());
        assertTrue(received.stream().anyMatch(i -> i.getAction().equals("video-load-complete")));
        assertTrue(received.stream().anyMatch(i -> "AdAvailable".equals(i.getStringExtra("eventtype"))
                && "rewarded".equals(i.getStringExtra("adtype"))));

        // Cleared so that only the play call's events are checked: AdShown must come first, and
        // the AdClosed intent must carry positive revenue in adrev.
        received.clear();
        ads.playRewardedAd(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<String> events = new ArrayList<>();
        for (Intent i : received) {
            if (i.getAction().equals("ads-event")) events.add(i.getStringExtra("eventtype") + ":" + i.getStringExtra("adtype"));
        }
        assertEquals("AdShown:rewarded", events.get(0));
        assertTrue(events.contains("AdClosed:rewarded"));
        Intent closed = received.stream().filter(i -> "AdClosed".equals(i.getStringExtra("eventtype"))).findFirst().get();
        assertTrue(closed.getDoubleExtra("adrev", 0) > 0);
    }

    @Test
    public void notificationPublisherPostsTheNotification() {
        Notification notification = new NotificationCompat.Builder(app, "notify_pics")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default).setContentTitle("Starter Pack").build();
        // The publisher takes the notification and its id from these extras and posts it under
        // that id, so it can be looked up as 1.
        Intent intent = new Intent(app, NotificationPublisher.class)
                .putExtra(NotificationPublisher.NOTIFICATION_ID, 1)
                .putExtra(NotificationPublisher.NOTIFICATION, notification);
        new NotificationPublisher().onReceive(app, intent);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Starter Pack", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void shareReceiverRecordsTheChosenApp() {
        // App keeps the chosen app in a static field, so it is reset before the receiver stores
        // the flattened component name.
        App.shareChosenComponentName = "";
        ComponentName chosen = new ComponentName("com.example.chat", "com.example.chat.Share");
        new ShareBroadcastReceiver().onReceive(app, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, chosen));
        assertEquals(chosen.flattenToString(), App.shareChosenComponentName);
    }
}
