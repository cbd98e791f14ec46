/*
 * Drives the game through Robolectric as a player would, from the splash screen to finished levels
 * and packs, hints and skips. Each test builds a GameScreen, which resets process-wide state and
 * launches GameActivity for pack 1. It then taps views and idles the main looper so delayed work
 * runs. Results are read both from the views and from DatabaseHandler and the default shared
 * preferences, which the screen and the tests share. Most tests mark the tutorial done before
 * launching, since the screen reads that state when it starts.
 */
package com.zalrilor.onehundredpicsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import com.google.android.gms.games.PlayGamesRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The game as a player plays it: the start, words, level and pack ends, hints and skips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameJobsTest {
    @Test
    public void startOpensTheGameForThePlayersPack() {
        // setup() takes the splash through create, start and resume, during which it starts the
        // next activity and finishes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The game is launched with the splash's own intent, so the pack shown is the one the
        // splash chose.
        GameScreen game = new GameScreen(next);
        assertEquals("STARTER PACK", game.text(R.id.packtitle));
        assertEquals("# 1", game.text(R.id.packlevel));
        // 200 is the starting balance that later coin checks count from.
        assertEquals("200", game.text(R.id.cointextv2));
        assertEquals("_____", game.blanks());
        assertNotNull(((android.widget.ImageView) game.activity.findViewById(R.id.picimage)).getDrawable());
    }

    @Test
    public void solvingAWordWinsCoinsAndMovesOn() {
        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        assertEquals("APPLE", game.word());
        // Each tile tap idles 600 ms, so the four letters fill the blanks in order and the fifth
        // slot stays empty.
        game.spell("APPL");
        assertEquals("APPL_", game.blanks());
        game.spell("E");
        // Solving pays 5 coins: 200 + 5 = 205, shown at once in the coin label.
        assertEquals(205, game.db.getPlayer().getCoins());
        assertEquals("205", game.text(R.id.cointextv2));
        assertEquals("HOUSE", game.word());
        assertEquals("# 2", game.text(R.id.packlevel));
        // The label reads one above the stored sub-level: sub-level 1 shows as "# 2".
        assertEquals(1, game.pack().getSubLevel());
    }

    /**
     * Native graphics are needed so drawing the window below yields real pixels for the
     * comparison.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReopenedScreenResumesTheWordItsRevealsAndHintLetters() {
        GameScreen.tutorialDone();
        // With hints already used, the hint button buys a letter directly instead of first opening
        // the popup the hint test meets.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("hintsbeenused", true).commit();
        GameScreen game = new GameScreen();
        game.tapTile(0);
        game.tapTile(3);
        View root = game.activity.getWindow().getDecorView(), picture = game.activity.findViewById(R.id.picture);
        // The whole window is drawn into a bitmap, then compared with the picture's own bitmap at
        // the point three quarters across and down. Equal pixels mean the picture shows through
        // there after tiles 0 and 3 were tapped.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        Bitmap own = ((BitmapDrawable) ((ImageView) game.activity.findViewById(R.id.picimage)).getDrawable()).getBitmap();
        assertEquals(own.getPixel(own.getWidth() * 3 / 4, own.getHeight() * 3 / 4), screen.getPixel(at[0] + picture.getWidth() * 3 / 4, at[1] + picture.getHeight() * 3 / 4));
        game.click(R.id.newcoinaddhintbutton);
        assertEquals("A____", game.blanks());
        // 170 is 200 less the 30 a letter costs, so the two tile reveals took no coins.
        assertEquals(170, game.db.getPlayer().getCoins());
        // Closing the activity fully makes the next GameScreen a reopened screen. It is built in
        // the same application, so process state is not reset again.
        game.controller.pause().stop().destroy();

        GameScreen again = new GameScreen();
        assertEquals("APPLE", again.word());
        assertEquals("A____", again.blanks());
        // The pack keeps its reveal state and hint letters in the database, so the reopened screen
        // restores the same word, the hinted A and tile 0 hidden.
        assertEquals('X', again.pack().getLastRevealed().charAt(0));
        assertEquals(android.view.View.INVISIBLE, again.activity.findViewById(R.id.picture).findViewById(0).getVisibility());
    }

    @Test
    public void aWrongWordTurnsRedAndCountsTheMiss() {
        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        // A full wrong spelling empties the blanks and keeps the word; the miss is counted in the
        // "wordattempts_1" preference.
        game.spell("APPEL");
        assertEquals("_____", game.blanks());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(game.activity).getInt("wordattempts_1", 0));
        assertEquals("APPLE", game.word());
    }

    /** Level 1 with only its last word (SUN) left, or the whole pack down to its last word. */
    static void lastWordOf(int level) {
        // Levels hold five questions with ids from 100. Level 1 marks ids 100 to 103 answered.
        // Level 5 marks 100 to 123. Sub-level 4 then makes the fifth word of that level the
        // current one.
        DatabaseHandler db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
        for (int id = 100; id < 100 + level * 5 - 1; id++) db.setPackQuestionAnswered(id);
        PlayerPack pack = db.getPlayerPack(DatabaseHandler.PLAYER_ID, 1);
        pack.setLevel(level);
        pack.setSubLevel(4);
        db.updatePlayerPack(pack);
    }

    @Test
    public void aFinishedLevelOpensTheBoardOrTheRewardAndAFinishedPackTheBoard() {
        GameScreen.tutorialDone();
        lastWordOf(1);
        GameScreen game = new GameScreen();
        assertEquals("SUN", game.word());
        game.spell("SUN");
        // Finishing a level opens the board, closes the game and moves the pack to level 2.
        Intent board = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), board.getComponent().getClassName());
        assertTrue(game.activity.isFinishing());
        assertEquals(2, game.pack().getLevel());

        lastWordOf(5);
        GameScreen last = new GameScreen();
        // The flag is set after launch but before the last word, so the choice of reward popup
        // over board is made when the word is solved.
        App.progressRewardEnabled = true;
        last.spell("WINDOW");
        Intent reward = shadowOf(last.activity).getNextStartedActivity();
        assertEquals(DailyRewardPopup.class.getName(), reward.getComponent().getClassName());
        assertEquals(1, reward.getIntExtra("PACKID", 0));
        BoardActivity packBoard = Robolectric.buildActivity(BoardActivity.class, ScreensTest.withPack()).setup().get();
        assertEquals("Pack complete!", ScreensTest.text(packBoard, 1));
        // A finished pack stores level 21 and adds one to the completed-pack count.
        assertEquals(21, last.pack().getLevel());
        assertEquals(1, last.db.getPlayerCompletedPackCount(DatabaseHandler.PLAYER_ID));

        PlatformHelper.getInstance().intialiseGPGS();
        // Signs in to Play Games with a successful result for request code 9001. The unlocked list
        // is then cleared, so only achievements from the next launch are seen.
        PlatformHelper.getInstance().handleGPGSSigninActivityResult(last.activity, 9001, android.app.Activity.RESULT_OK, PlatformHelper.getInstance().mGoogleSignInClient.getSignInIntent());
        PlayGamesRecord.unlocked().clear();
        GameScreen done = new GameScreen();
        // Opening an already finished pack goes straight to the board. The completed count stays
        // at 1, and the one-pack achievement is unlocked.
        assertEquals(BoardActivity.class.getName(), shadowOf(done.activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, done.db.getPlayerCompletedPackCount(DatabaseHandler.PLAYER_ID));
        assertTrue(PlayGamesRecord.unlocked().contains("YOUR_ACHIEVEMENT_ID_1_PACK"));
    }

    @Test
    public void letterHintsComeThroughTheFirstHintPopupThenPrepaidThenForCoinsElseTheShop() {
        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        game.click(R.id.newcoinaddhintbutton);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The first letter hint goes through a popup whose button buys the letter for 30 coins.
        assertEquals("Buy a letter with coins", ((Button) popup.findViewById(R.id.hintbutton)).getText().toString());
        popup.findViewById(R.id.hintbutton).performClick();
        GameScreen.idle(1000);
        assertEquals("A____", game.blanks());
        assertEquals(170, game.db.getPlayer().getCoins());

        Player player = game.db.getPlayer();
        player.setAddFirstHints(1);
        game.db.updatePlayer(player);
        // Pausing and resuming makes the screen pick up the prepaid hint just written to the
        // database. The focus change then repeats what GameScreen does at launch.
        game.controller.pause().resume();
        game.controller.windowFocusChanged(true);
        game.click(R.id.newcoinaddhintbutton);
        assertEquals("AP___", game.blanks());
        // A prepaid hint adds a letter and uses up the prepaid count instead of coins.
        assertEquals(0, game.db.getPlayer().getAddFirstHints());

        game.click(R.id.newcoinaddhintbutton);
        assertEquals("APP__", game.blanks());
        // With no prepaid hints left the letter costs coins again: 170 − 30 = 140.
        assertEquals(140, game.db.getPlayer().getCoins());

        game.db.updatePlayerCoins(DatabaseHandler.PLAYER_ID, 10);
        game.controller.windowFocusChanged(true);
        // 10 coins are below the 30 a letter costs, so no letter is added and the shop opens
        // instead.
        game.click(R.id.newcoinaddhintbutton);
        assertEquals("APP__", game.blanks());
        assertEquals(PurchasePopupV2.class.getName(), shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteLettersHintLeavesOnlyTheWordsLettersForCoins() throws Exception {
        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        // The five-letter word comes with three more tiles, eight in all.
        assertEquals(8, StartGame.texts(game.view(R.id.rack)).replace(" ", "").length());
        java.lang.reflect.Method delete = GameActivity.class.getDeclaredMethod("deleteLettersHint");
        delete.setAccessible(true);
        // The method is private, so it is reached by reflection.
        delete.invoke(game.activity);
        GameScreen.idle(1000);
        String rack = StartGame.texts(game.view(R.id.rack)).replace(" ", "").replace("_", "");
        char[] letters = rack.toCharArray();
        java.util.Arrays.sort(letters);
        // Removed tiles show "_" and are stripped. The remaining letters sorted spell exactly A E
        // L P P, and 200 − 140 = 60 coins were charged.
        assertEquals("AELPP", new String(letters));
        assertEquals(140, game.db.getPlayer().getCoins());
    }

    @Test
    public void skipsUseATokenElseCoinsInModeTwoAndTheDialogInModeZero() {
        GameScreen.tutorialDone();
        GameScreen game = new GameScreen();
        assertEquals("120", game.text(R.id.newskiphintcoinlabel));
        game.click(R.id.newskiphintbutton);
        GameScreen.idle(3000);
        assertEquals("HOUSE", game.word());
        // Skipping costs the 120 shown and still pays the 5 of a solved word: 200 − 120 + 5 = 85.
        assertEquals(200 - 120 + 5, game.db.getPlayer().getCoins());
        assertEquals("85", game.text(R.id.cointextv2));

        game.db.updatePlayerSkips(DatabaseHandler.PLAYER_ID, 1);
        game.controller.pause().resume();
        game.controller.windowFocusChanged(true);
        game.click(R.id.newskiphintbutton);
        GameScreen.idle(3000);
        assertEquals("TREE", game.word());
        // With a token held, the skip uses it and the coins are left alone.
        assertEquals(0, game.db.getPlayer().getPackTokens());
        game.db.updatePlayerCoins(DatabaseHandler.PLAYER_ID, 13);
        game.controller.windowFocusChanged(true);
        game.click(R.id.newskiphintbutton);
        // 13 coins cannot pay for a skip, so TREE stays and its tiles still work.
        game.tapRack('T');
        assertEquals("T___", game.blanks());

        // In mode 0 the skip asks through a dialog with a price instead of charging coins.
        // Confirming alone does not change the word here.
        App.skipButtonMode = 0;
        game.click(R.id.newskiphintbutton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skip this word for £0.49?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameScreen.idle(1000);
        assertEquals("TREE", game.word());
    }
}
