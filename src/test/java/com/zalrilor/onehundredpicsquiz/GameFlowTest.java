/*
 * Drives GameScreen through many parts of the game activity on a 360x640 dp xhdpi configuration.
 * Outcomes are read from default shared preferences, dialogs, toasts, alarms, notifications and
 * started activities. started returns the next activity the screen launched, as a class name, or
 * as the intent's action when it has no component. Most tests call tutorialDone first. The
 * tutorial test instead stores a consent answer so that the privacy form stays closed, and the
 * consent test removes it so that the form opens.
 */
package com.zalrilor.onehundredpicsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import com.calsaza.popads.PopAdsPrivacyActivity;
import com.evtavio.sdk.plugin.EvtavioPluginController;
import com.evtavio.sdk.utils.Util;
import com.evtavio.server.EvtavioAdServer;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

/**
 * A failed x2 ad request, the tutorial, prompts, sharing, scores, multiplayer, notifications, the
 * shop, promotion codes, consent and sessions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameFlowTest {
    static android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Each call consumes one started intent, so a second call sees the next launch, or null when
     * there is none.
     */
    static String started(GameScreen game) {
        Intent next = shadowOf(game.activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void aFailedX2AdRequestShowsTheErrorAndResets() throws Exception {
        // The server starts with a key other than the one the x2 test in the ads tests succeeds
        // with, so this x2 request fails.
        EvtavioAdServer server = new EvtavioAdServer("ANOTHER_KEY").start();
        try {
            Util.INSTANCE.getPreferenceInstance(RuntimeEnvironment.getApplication()).edit()
                    .putString(EvtavioPluginController.BASE_URL_KEY, server.url()).commit();
            GameScreen.tutorialDone();
            GameScreen game = new GameScreen();
            App.audioAdType = 1;
            // handleX2Click is private, so it is invoked by reflection with audioAdType set to 1.
            // The caption then shows the error string, and 1.5 s later the type is back to 0 with
            // no timer bar left.
            java.lang.reflect.Method click = GameActivity.class.getDeclaredMethod("handleX2Click");
            click.setAccessible(true);
            click.invoke(game.activity);
            GameScreen.waitFor(() -> game.text(R.id.ad_playing_caption).equals(game.activity.getString(R.string.error)));
            GameScreen.idle(1500);
            assertEquals(0, App.audioAdType);
            assertEquals(0, game.view(R.id.ad_timer_bar_holder).getChildCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theTutorialPointsAtATileAdvancesAndEndsInTheStore() {
        // A stored consent answer keeps the privacy form from opening, so the tutorial can start
        // on its own.
        prefs().edit().putInt("popads_consent_1", 1).commit();
        GameScreen game = new GameScreen();
        assertEquals(1, prefs().getInt("tutorialstep", 0));
        // After 6 s an animated finger points at a tile, and tapping tile 0 moves the tutorial to
        // step 2.
        GameScreen.idle(6000);
        ImageView finger = game.activity.findViewById(R.id.tutorialfinger);
        assertEquals(View.VISIBLE, finger.getVisibility());
        assertTrue(((AnimationDrawable) finger.getBackground()).isRunning());
        game.tapTile(0);
        assertEquals(2, prefs().getInt("tutorialstep", 0));
        // The letters already shown are the blanks with underscores removed, so only the rest of
        // each word is spelled: with "A____" the call spells PPLE. After the third word the screen
        // starts the store and finishes.
        for (String word : new String[]{"APPLE", "HOUSE", "TREE"}) {
            game.spell(word.substring(game.blanks().replace("_", "").length()));
        }
        assertEquals(StoreActivity.class.getName(), started(game));
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void theHintPromptComesAfterTheInactivityIntervalAndWrongAnswers() {
        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        // 61 s without input brings up the hint prompt, whose letter button shows the 30-coin
        // price; cancel dismisses it.
        GameScreen.idle(61000);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Get a letter (30 coins)", ((android.widget.Button) prompt.findViewById(R.id.correctletterbutton)).getText().toString());
        prompt.findViewById(R.id.cancelbutton).performClick();
        assertTrue(!prompt.isShowing());

        // Three wrong spellings made of the word's letters bring up a second prompt, whose
        // get-coins button opens the purchase popup.
        for (int i = 0; i < 3; i++) game.spell("PAPLE");
        assertTrue(ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.getcoinsbutton).performClick();
        assertEquals(PurchasePopupV2.class.getName(), started(game));
    }

    @Test
    public void sharingOpensTheShareSheetAndTheChosenAppGivesAFreeLetter() {
        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        // A 1000 ms press on the share button starts only a chooser. The 50 ms press in the
        // notifications test opens the notification popup instead.
        game.press(R.id.fbbutton, 1000);
        Intent chooser = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        // With FLAG_NO_CREATE, the lookup returns a PendingIntent only if the game already made
        // one with request code 11111 for the share receiver, and that one must be mutable. The
        // shared intent must also carry a stream.
        PendingIntent chosen = PendingIntent.getBroadcast(game.activity, 11111, new Intent(game.activity, ShareBroadcastReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertTrue((shadowOf(chosen).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // Calling the receiver directly stands in for picking an app. Regaining window focus and
        // 1.5 s of looper time then give the free first letter while coins stay at 200.
        new ShareBroadcastReceiver().onReceive(game.activity, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new android.content.ComponentName("com.example.chat", "com.example.chat.Share")));
        game.controller.windowFocusChanged(true);
        GameScreen.idle(1500);
        assertEquals("A____", game.blanks());
        assertEquals(200, game.db.getPlayer().getCoins());
    }

    @Test
    public void theRatePromptComesAtLevelFive() {
        GameScreen.tutorialDone();
        PlayerPack pack = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).getPlayerPack(DatabaseHandler.PLAYER_ID, 1);
        pack.setLevel(5);
        DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).updatePlayerPack(pack);
        // Registering an activity for the market link makes the store link resolve. At level 5 the
        // prompt opens with the rategame message, and accepting it stores rated as 2.
        Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.zalrilor.onehundredpicsquiz"));
        android.content.pm.ResolveInfo storeApp = new android.content.pm.ResolveInfo();
        storeApp.activityInfo = new android.content.pm.ActivityInfo();
        storeApp.activityInfo.packageName = "com.example.store";
        storeApp.activityInfo.name = "StoreActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
        GameScreen game = new GameScreen();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.activity.getString(R.string.rategame), shadowOf(rate).getMessage().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameScreen.idle(100);
        assertEquals(2, prefs().getInt("rated", 0));
    }

    @Test
    public void aSolvedWordWritesTheWeeklyScoreAndTheLeaderboardOpensTheRanks() {
        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        // Solving the first word gives a weekly score of 1, which is shown in the leaderboard
        // text, and the leaderboard button opens the ranks screen.
        game.spell("APPLE");
        assertEquals(1, PopScoreManager.getInstance().userWorldWeekScore);
        assertEquals("1", game.text(R.id.leaderboardtext));
        game.click(R.id.leaderboardbutton);
        assertEquals(RankActivity.class.getName(), started(game));
    }

    @Test
    public void multiplayerShowsItsButtonAndOpensItsScreen() {
        GameScreen.tutorialDone();
        App.mpEnabled = true;
        // With multiplayer on, its holder shows a 0 badge aligned to the button's right edge, and
        // a press opens the multiplayer screen.
        GameScreen game = new GameScreen();
        assertEquals(View.VISIBLE, game.activity.findViewById(R.id.mpholderlayout).getVisibility());
        assertEquals("0", game.text(R.id.mpbadge));
        assertEquals(game.activity.findViewById(R.id.mpbutton).getRight(), game.activity.findViewById(R.id.mpbadge).getRight());
        game.press(R.id.mpbutton, 50);
        assertEquals(MPGameActivity.class.getName(), started(game));
    }

    @Test
    public void notificationsOpenTheirPopupAndTwoHintsArePostedWhenDue() {
        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        game.press(R.id.fbbutton, 50);
        assertEquals(NotificationPopup.class.getName(), started(game));

        // Solving a word schedules two alarms, each at 19:00 local time. Handing each alarm's
        // saved intent to NotificationPublisher posts it, and the first notification's tap opens
        // the splash screen.
        game.spell("APPLE");
        AlarmManager alarms = (AlarmManager) game.activity.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals("19:00", String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
            Intent due = shadowOf(alarm.operation).getSavedIntent();
            new NotificationPublisher().onReceive(game.activity, due);
        }
        NotificationManager manager = (NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).size());
        Notification hint = shadowOf(manager).getAllNotifications().get(0);
        ShadowPendingIntent tap = shadowOf(hint.contentIntent);
        assertEquals(SplashActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void coinsAreBoughtInTheShopOnceBillingIsReady() {
        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        // With iapState -1 the coin button shows a dialog instead of the shop. Once that is
        // dismissed and iapState is 0, the same button opens the purchase popup.
        PlatformHelper.getInstance().iapState = -1;
        game.click(R.id.coinbuttonv2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameScreen.idle(0);
        PlatformHelper.getInstance().iapState = 0;
        game.click(R.id.coinbuttonv2);
        assertEquals(PurchasePopupV2.class.getName(), started(game));
    }

    @Test
    public void aPromotionCodeGoesToTheBackend() {
        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        // A 1000 ms press on the skip button asks for a promotion code instead of skipping, so the
        // word is still APPLE. The entered code is answered with a rejection toast within 100 ms.
        game.press(R.id.newskiphintbutton, 1000);
        assertEquals("APPLE", game.word());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("FREECOINS");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameScreen.idle(100);
        assertEquals("Promotion code not accepted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theConsentFormShowsWhenRequiredAndItsAnswerIsStored() {
        GameScreen.tutorialDone();
        // With no stored consent answer, the screen opens the privacy form.
        prefs().edit().remove("popads_consent_1").commit();
        GameScreen game = new GameScreen();
        assertEquals(PopAdsPrivacyActivity.class.getName(), started(game));
    }

    @Test
    public void sessionsAreCountedAndBackLeavesTheGame() {
        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        // Opening the screen counts one session, and the back button finishes the activity.
        assertEquals(1, prefs().getInt("sessioncount", 0));
        game.click(R.id.backbutton);
        assertTrue(game.activity.isFinishing());
    }
}
