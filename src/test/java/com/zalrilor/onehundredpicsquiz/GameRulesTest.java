/*
 * Checks single rules the game depends on, each by setting preferences or App flags, launching a
 * GameScreen and reading back preferences, views or coins. The rules are when an interstitial is
 * counted, which tiles the rack holds, how the skip price falls with given letters, how the reward
 * progress row marks words, when rewarded hint videos return, and how long double coins last.
 */
package com.zalrilor.onehundredpicsquiz;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the game's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameRulesTest {
    /**
     * The same default preferences the game and GameScreen.tutorialDone use, so values written
     * here are what the screen reads at launch.
     */
    static android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void interstitialGatesSessionDayCapsAndNoAds() {
        GameScreen.tutorialDone();
        // Times are stored in seconds. The session is 1000 s old with the last ad 1000 s ago, so
        // only the day count of 20 can stop an ad.
        long now = System.currentTimeMillis() / 1000;
        prefs().edit().putLong("totalapptime", 1000).putLong("sessiontimestamp", now).putLong("lastadtime", now - 1000)
                .putInt("dayadcount", 20).commit();
        // A full open and close gives the screen its chance to show and count an ad, but the
        // session count stays 0.
        new GameScreen().controller.pause().stop().destroy();
        assertEquals(0, prefs().getInt("sessionadcount", 0));

        prefs().edit().putInt("dayadcount", 0).putInt("sessionadcount", 5).commit();
        // With the day count cleared but the session already at 5, no further ad is counted.
        new GameScreen().controller.pause().stop().destroy();
        assertEquals(5, prefs().getInt("sessionadcount", 0));

        prefs().edit().putInt("sessionadcount", 0).putBoolean("showads", false).commit();
        // With ads turned off, even a fresh session count stays 0.
        new GameScreen();
        assertEquals(0, prefs().getInt("sessionadcount", 0));
    }

    @Test
    public void theRackHoldsATileForEveryLetterOfTheWordWhateverTheDecoyConfig() {
        App.decoyLettersSystem = 1;
        App.decoyLettersConfigList = java.util.List.of(0.5);
        GameScreen game = new GameScreen();
        // The sorted rack equals exactly the five letters of APPLE, so this config adds no decoy
        // and drops no letter.
        assertEquals("A E L P P", java.util.Arrays.stream(StartGame.texts(game.view(R.id.rack)).split(" ")).sorted()
                .collect(java.util.stream.Collectors.joining(" ")));
    }

    @Test
    public void theSkipPriceFallsWithTheLettersAlreadyGiven() {
        GameScreen.tutorialDone();
        prefs().edit().putBoolean("hintsbeenused", true).commit();
        GameScreen game = new GameScreen();
        assertEquals("120", game.text(R.id.newskiphintcoinlabel));
        game.click(R.id.newcoinaddhintbutton);
        assertEquals("100", game.text(R.id.newskiphintcoinlabel));
        for (int i = 0; i < 3; i++) game.click(R.id.newcoinaddhintbutton);
        // Each given letter takes 20 off the skip price: one letter makes 120 − 20 = 100, four
        // make 120 − 80 = 40.
        assertEquals("40", game.text(R.id.newskiphintcoinlabel));
    }

    @Test
    public void theRewardProgressRowMarksTheWordsOfTheLevel() {
        GameScreen.tutorialDone();
        App.progressRewardEnabled = true;
        GameScreen game = new GameScreen();
        assertEquals(View.VISIBLE, game.activity.findViewById(R.id.rewardprogressholderlayout).getVisibility());
        int active = game.activity.getColor(R.color.rewardprogressactive);
        int inactive = game.activity.getColor(R.color.rewardprogressinactive);
        assertEquals(inactive, ((ColorDrawable) game.activity.findViewById(R.id.rewardprogress01view).getBackground()).getColor());
        game.spell("APPLE");
        game.spell("HOUSE");
        // After two words, the segments from word 0 to 1 and 1 to 2 turn active while the next
        // stays inactive.
        assertEquals(active, ((ColorDrawable) game.activity.findViewById(R.id.rewardprogress01view).getBackground()).getColor());
        assertEquals(active, ((ColorDrawable) game.activity.findViewById(R.id.rewardprogress12view).getBackground()).getColor());
        assertEquals(inactive, ((ColorDrawable) game.activity.findViewById(R.id.rewardprogress23view).getBackground()).getColor());
    }

    @Test
    public void rewardedHintVideosComeBackOnceThePeriodIsOver() {
        GameScreen.tutorialDone();
        App.letterHintMode = 0;
        // A period that started at timestamp 1 is long over, so launch resets the count of 5 to 0
        // and shows the video button at full opacity.
        prefs().edit().putInt("rewardedhintvideocount", 5).putLong("rewardedhintvideoperiodstartts", 1).commit();
        GameScreen game = new GameScreen();
        assertEquals(0, prefs().getInt("rewardedhintvideocount", -1));
        assertEquals(1.0f, game.activity.findViewById(R.id.newvideoaddhintbutton).getAlpha(), 0f);
    }

    @Test
    public void wordsWinDoubleWhileTheX2PeriodLastsAndSingleOnceItExpires() {
        GameScreen.tutorialDone();
        prefs().edit().putLong("x2offerexpirytimestamp", System.currentTimeMillis() / 1000 + 300).commit();
        GameScreen game = new GameScreen();
        game.spell("APPLE");
        // With the offer expiring 300 s ahead, a word pays double: 200 + 10 = 210.
        assertEquals(210, game.db.getPlayer().getCoins());

        prefs().edit().putLong("x2offerexpirytimestamp", System.currentTimeMillis() / 1000 - 1).commit();
        game.spell("HOUSE");
        // The expiry is read when each word is solved: once it has passed, HOUSE pays the single
        // 5, making 215.
        assertEquals(215, game.db.getPlayer().getCoins());
    }
}
