package com.zalrilor.onehundredpicsquiz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game screen as a player sees it: launched as the app does, tapped, and read back. */
class GameScreen {
    final ActivityController<GameActivity> controller;
    final GameActivity activity;
    final DatabaseHandler db;

    /** The player has finished the tutorial (step 6) and answered the consent form. */
    static void tutorialDone() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("tutorialstep", 6).putInt("popads_consent_1", 1).commit();
    }

    GameScreen() {
        this(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("PACKID", 1));
    }

    GameScreen(Intent intent) {
        freshProcess();
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        idle(0);
        controller.windowFocusChanged(true);
        activity = controller.get();
        db = DatabaseHandler.getInstance(activity);
        idle(2000);
    }

    /** Idles (real time too, for the servers' threads) until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(20);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in time");
    }

    /** Launches once the condition holds (an answer from a server the screen asks at start). */
    static GameScreen whenReady(java.util.function.BooleanSupplier condition) {
        freshProcess();
        PlatformHelper.getInstance().evtaVio_getAdAvailabilty();
        waitFor(condition);
        return new GameScreen();
    }

    private static android.app.Application process;

    /** A new application is a new process: PlatformHelper and the app's shared state start afresh. */
    static void freshProcess() {
        LocalAdServer.point(RuntimeEnvironment.getApplication());
        if (process == RuntimeEnvironment.getApplication()) return;
        process = RuntimeEnvironment.getApplication();
        try {
            java.lang.reflect.Field instance = PlatformHelper.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            Class<?> player = Class.forName("com.evtavio.sdk.utils.UtilPlayer");
            java.lang.reflect.Field callbacks = player.getDeclaredField("callbacks");
            callbacks.setAccessible(true);
            ((java.util.List<?>) callbacks.get(player.getField("INSTANCE").get(null))).clear();
            java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        App.x2OfferState = 0;
        App.audioAdType = 0;
        App.audioAdRewardType = 0;
        App.audioAdPlayingState = 0;
        App.audioAdActive = false;
        App.adTimerTV = null;
        App.adTimerPB = null;
        App.adLeaderboardBanner = null;
        App.shareChosenComponentName = "";
        App.mpShownInSession = false;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    PlayerPack pack() {
        return db.getPlayerPack(DatabaseHandler.PLAYER_ID, 1);
    }

    String word() {
        return db.getQuizPackQuestionForWordId(pack().getLastWordId()).getWord();
    }

    ViewGroup view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The letters in the blanks, "_" for an empty one. */
    String blanks() {
        return StartGame.texts(view(R.id.blanks)).replace(" ", "");
    }

    /** Taps the first rack tile showing the letter that is still enabled. */
    void tapRack(char letter) {
        ViewGroup rack = view(R.id.rack);
        for (int i = 0; i < rack.getChildCount(); i++) {
            Button tile = find((ViewGroup) rack.getChildAt(i));
            if (tile != null && tile.isEnabled() && tile.getVisibility() == View.VISIBLE
                    && tile.getText().toString().equals(String.valueOf(letter))) {
                tile.performClick();
                idle(600);
                return;
            }
        }
        throw new AssertionError("no rack tile " + letter + " in " + StartGame.texts(rack));
    }

    void spell(String letters) {
        for (char c : letters.toCharArray()) tapRack(c);
        idle(3000);
    }

    /** Taps reveal tile 0 to 3 off the picture. */
    void tapTile(int tile) {
        activity.findViewById(R.id.picture).findViewById(tile).performClick();
        idle(600);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(1000);
    }

    /** A finger on the middle of the view, held for the time given, then lifted: the window picks the view it lands on. */
    void press(int id, long holdMs) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMs);
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    private static Button find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Button) return (Button) group.getChildAt(i);
        }
        return null;
    }
}
