/*
 * Launches the app as a device would, with an ad server running locally and its URL stored under
 * the plugin controller's base-URL key, then follows SplashActivity's next intent into
 * GameActivity. The test advances the main looper until the pack title has text and prints the
 * title, level, coins, the letters of the blanks and rack, and the resource names of visible
 * buttons. It then renders the whole window to a PNG. The helper methods walk view trees
 * recursively and skip any view that is not VISIBLE, together with its children.
 */
package com.zalrilor.onehundredpicsquiz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.evtavio.sdk.plugin.EvtavioPluginController;
import com.evtavio.sdk.utils.Util;
import com.evtavio.server.EvtavioAdServer;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the stand-in ad server up and the app pointed at it, then the app as
 * Android launches it (the application, then SplashActivity), until the game screen shows. Prints
 * what the screen shows and writes target/start.png. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartGame {
    @Test
    public void start() throws Exception {
        EvtavioAdServer adServer = new EvtavioAdServer("YOUR_EVTAVIO_API_KEY").start();
        Util.INSTANCE.getPreferenceInstance(RuntimeEnvironment.getApplication()).edit()
                .putString(EvtavioPluginController.BASE_URL_KEY, adServer.url()).commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SplashActivity's started intent is taken and used to build GameActivity, so any extras
        // it set carry over.
        Intent game = shadowOf(splash).getNextStartedActivity();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, game).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.windowFocusChanged(true);
        GameActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.packtitle);
        // Waits at most 100 steps of 100 ms, 10 s of looper time, and leaves as soon as the title
        // has text; if it never does, the run carries on and prints an empty title.
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Two more seconds of looper time let tasks posted for later run before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("== Game screen");
        System.out.println("Pack:   " + title.getText());
        System.out.println("Level:  " + ((TextView) activity.findViewById(R.id.packlevel)).getText());
        System.out.println("Coins:  " + ((TextView) activity.findViewById(R.id.cointextv2)).getText());
        System.out.println("Blanks: " + texts(activity.findViewById(R.id.blanks)));
        System.out.println("Rack:   " + texts(activity.findViewById(R.id.rack)));
        List<String> buttons = new ArrayList<>();
        collectButtons(activity.getWindow().getDecorView(), buttons);
        System.out.println("Buttons: " + buttons);

        View root = activity.getWindow().getDecorView();
        // 720 × 1280 px is the configured 360 × 640 dp at xhdpi's density of 2, so the window is
        // laid out at that screen's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist or the
        // stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start.png");
        adServer.stop();
    }

    /** The letters of the blanks or the rack, one a place ("_" for an empty place). */
    static String texts(ViewGroup places) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < places.getChildCount(); i++) {
            View place = places.getChildAt(i);
            // A place that shows no text view is skipped, not marked; a shown place whose texts
            // are all empty becomes "_". Example: places holding "C", "" and "T" give "C _ T",
            // with the trailing space trimmed.
            if (!showing(place)) continue;
            StringBuilder letter = new StringBuilder();
            collectTexts(place, letter);
            out.append(letter.length() == 0 ? "_" : letter).append(' ');
        }
        return out.toString().trim();
    }

    /** Whether the view shows a text view (a hidden rack tile does not). */
    private static boolean showing(View view) {
        // A hidden view hides its whole subtree; a container counts once any visible descendant,
        // searched depth first, is a TextView.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showing(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // The texts of all visible TextViews under a place are joined without separators.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void collectButtons(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // The top byte 0x7f marks ids from the app's own resources, so framework ids and views
        // without an id (-1, top byte 0xff) are left out and getResourceEntryName has a name to
        // return.
        if (view instanceof Button && (view.getId() >>> 24) == 0x7f) {
            out.add(view.getResources().getResourceEntryName(view.getId()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectButtons(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
