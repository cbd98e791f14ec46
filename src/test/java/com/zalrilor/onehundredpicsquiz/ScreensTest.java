/*
 * Opens the game's small screens one at a time under Robolectric and checks what each shows and
 * where each control leads. The helpers button() and text() assume each screen's first content
 * child is a column and read it by label prefix or by position. Navigation is checked through the
 * intent the activity started next. The billing tests set up IAP and drain the queue before
 * opening the shop or popup, then switch PaidBilling on to make a purchase go through.
 */
package com.zalrilor.onehundredpicsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.android.billingclient.api.PaidBilling;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The small screens the game opens: each shows what it is for, and returns. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @After
    public void tearDown() {
        // Two tests switch billing to paid; this puts it back after every test.
        PaidBilling.set(false);
    }

    static Button button(android.app.Activity activity, String text) {
        // Only direct children of the first content child are searched, so a button nested deeper
        // is not found.
        ViewGroup column = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            View child = column.getChildAt(i);
            // Matches by prefix and returns the first hit, so "350 Coins" finds a button whose
            // label goes on with its price.
            if (child instanceof Button && ((Button) child).getText().toString().startsWith(text)) return (Button) child;
        }
        // A missing button fails the test here, which lets a bare call serve as an assertion.
        throw new AssertionError("no button " + text);
    }

    static String text(android.app.Activity activity, int index) {
        ViewGroup column = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // index counts the column's children in order, buttons included; a child that is not a
        // TextView throws ClassCastException.
        return ((TextView) column.getChildAt(index)).getText().toString();
    }

    static Intent withPack() {
        // The level-reward test reuses this intent with another class, and setClass keeps the
        // PACKID extra.
        return new Intent(RuntimeEnvironment.getApplication(), BoardActivity.class).putExtra("PACKID", 1);
    }

    @Test
    public void theBoardShowsTheProgressAndGoesBackToTheGame() {
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class, withPack()).setup().get();
        assertEquals("STARTER PACK", text(board, 0));
        assertEquals("Level 1 · word 0 of 5", text(board, 1));
        button(board, "Play").performClick();
        // The intent the click started; null here would mean the click started nothing.
        Intent game = shadowOf(board).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("PACKID", 0));
        assertTrue(game.getBooleanExtra("NOAD", false));
        assertTrue(board.isFinishing());
    }

    @Test
    public void theStoreListsThePacksAndOpensOne() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        button(store, "Starter Pack").performClick();
        assertEquals(1, shadowOf(store).getNextStartedActivity().getIntExtra("PACKID", 0));
    }

    @Test
    public void ranksAndMultiplayerShowTheirCounts() {
        // One answered question should show as one word solved on the rank screen.
        DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).setPackQuestionAnswered(100);
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        assertEquals("Words solved: 1", text(rank, 2));
        MPGameActivity mp = Robolectric.buildActivity(MPGameActivity.class).setup().get();
        assertEquals("Games waiting: 0", text(mp, 1));
        button(mp, "Back").performClick();
        assertTrue(mp.isFinishing());
    }

    @Test
    public void theShopSellsCoinsAndABoughtPackOfCoinsIsAddedAndConsumed() {
        GameScreen.freshProcess();
        PlatformHelper.getInstance().setupIAP(RuntimeEnvironment.getApplication());
        GameScreen.idle(0);
        PurchasePopupV2 shop = Robolectric.buildActivity(PurchasePopupV2.class).setup().get();
        GameScreen.idle(0);
        assertEquals("Your coins: 200", text(shop, 1));
        // Not clicked: it only checks that a button with this label, price included, exists.
        button(shop, "150 Coins £0.99");
        button(shop, "350 Coins").performClick();
        // Billing is still unpaid, so the click must leave the 200 coins unchanged.
        GameScreen.idle(0);
        assertEquals(200, DatabaseHandler.getInstance(shop).getPlayer().getCoins());

        PaidBilling.set(true);
        // Paid now: 200 + 350 = 550 and the label follows; buying again gives 900, which shows the
        // coin pack was consumed and can be bought again.
        button(shop, "350 Coins").performClick();
        GameScreen.idle(0);
        assertEquals(550, DatabaseHandler.getInstance(shop).getPlayer().getCoins());
        assertEquals("Your coins: 550", text(shop, 1));
        button(shop, "350 Coins").performClick();
        GameScreen.idle(0);
        assertEquals(900, DatabaseHandler.getInstance(shop).getPlayer().getCoins());
    }

    @Test
    public void noAdsBoughtTurnsTheAdsOff() {
        GameScreen.freshProcess();
        PlatformHelper.getInstance().setupIAP(RuntimeEnvironment.getApplication());
        GameScreen.idle(0);
        PaidBilling.set(true);
        NoAdPopup popup = Robolectric.buildActivity(NoAdPopup.class).setup().get();
        button(popup, "Buy").performClick();
        GameScreen.idle(0);
        // The default read here is true, so false can only come from the purchase writing it.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(popup).getBoolean("showads", true));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void theLevelRewardContinuesToTheBoardAndNewsCloses() {
        // The reward screen gets PACKID 1 from withPack plus the progress-reward flag.
        Intent intent = withPack().setClass(RuntimeEnvironment.getApplication(), DailyRewardPopup.class).putExtra("PROGRESSREWARD", true);
        DailyRewardPopup reward = Robolectric.buildActivity(DailyRewardPopup.class, intent).setup().get();
        assertEquals("Level complete!", text(reward, 0));
        button(reward, "Continue").performClick();
        Intent board = shadowOf(reward).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(1, board.getIntExtra("PACKID", 0));

        NotificationPopup news = Robolectric.buildActivity(NotificationPopup.class).setup().get();
        button(news, "Close").performClick();
        assertTrue(news.isFinishing());
    }
}
