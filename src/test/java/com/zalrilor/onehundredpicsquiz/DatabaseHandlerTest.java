/*
 * Uses the DatabaseHandler singleton of the Robolectric application. It checks level question
 * order and answering, per-language words and pack titles, and how player and pack updates read
 * back.
 */
package com.zalrilor.onehundredpicsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the game's data, over the starter pack the application imports. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    DatabaseHandler db;

    @Before
    public void setUp() {
        db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void levelQuestionsComeUnansweredFirstInTutorialOrder() {
        // Level 1 of pack 1 holds word ids 100 to 104 with APPLE first. Answering 100 drops it
        // from the list, makes HOUSE the next question and raises the player score to 1.
        assertEquals("APPLE", db.getQuizPackQuestionForLevel(1, 1, false).getWord());
        assertEquals(List.of(100, 101, 102, 103, 104), db.getQuizPackQuestionWordIdsForLevel(1, 1));
        db.setPackQuestionAnswered(100);
        assertEquals("HOUSE", db.getQuizPackQuestionForLevel(1, 1, true).getWord());
        assertEquals(List.of(101, 102, 103, 104), db.getQuizPackQuestionWordIdsForLevel(1, 1));
        assertEquals(1, db.getPlayerScore(DatabaseHandler.PLAYER_ID));
        // Once 101 to 104 are answered as well, level 1 has no question left and level 2 starts
        // with DOG.
        for (int id = 101; id <= 104; id++) db.setPackQuestionAnswered(id);
        assertNull(db.getQuizPackQuestionForLevel(1, 1, true));
        assertEquals("DOG", db.getQuizPackQuestionForLevel(1, 2, true).getWord());
    }

    @Test
    public void perLanguageWordsAndTitles() {
        // Word 100 has a French word but none for English, and word 107 has no French word. Titles
        // depend on language and region, and the English nav title is empty rather than null.
        assertEquals("POMME", db.getQuizPackQuestionWord(100, "fr", "fr-fr"));
        assertNull(db.getQuizPackQuestionWord(100, "en", "en-us"));
        assertNull(db.getQuizPackQuestionWord(107, "fr", "fr-fr"));
        assertEquals("Pack de départ", db.getQuizPack(1, "fr", "FR").getTitle());
        assertEquals("Starter Pack", db.getQuizPack(1, "en", "US").getTitle());
        assertEquals("", db.getQuizPack(1, "en", "US").getNavTitle());
    }

    @Test
    public void coinsTokensAndPlayerPackRoundTrip() {
        Player player = db.getPlayer();
        assertEquals(DatabaseHandler.START_COINS, player.getCoins());
        // The value set through updatePlayerSkips reads back as pack tokens.
        db.updatePlayerCoins(player.getId(), 150);
        db.updatePlayerSkips(player.getId(), 2);
        player = db.getPlayer();
        assertEquals(150, player.getCoins());
        assertEquals(2, player.getPackTokens());

        PlayerPack pack = db.getPlayerPack(player.getId(), 1);
        assertEquals(1, pack.getLevel());
        // The unset all-choices field is the very same empty-string instance, not just an equal
        // one.
        assertSame("", pack.LastWordAllChoices);
        pack.setSubLevel(3);
        pack.setLastWordId(103);
        pack.setLastRevealed("XOOX");
        pack.setLastWordLetters("C__");
        pack.setLastWordChoices("CAT_");
        pack.setLastWordAllChoices("CATQ");
        // One updatePlayerPack call writes the sub-level, the last word id and the four letter
        // strings, and a fresh read returns each of them.
        db.updatePlayerPack(pack);

        PlayerPack again = db.getPlayerPack(player.getId(), 1);
        assertEquals(3, again.SubLevel);
        assertEquals(103, again.getLastWordId());
        assertEquals("XOOX", again.getLastRevealed());
        assertEquals("C__", again.LastWordLetters);
        assertEquals("CAT_", again.LastWordChoices);
        assertEquals("CATQ", again.LastWordAllChoices);
        assertEquals(0, db.getPlayerCompletedPackCount(player.getId()));
        // At level 21 the pack counts as completed, while at level 1 it did not.
        again.setLevel(21);
        db.updatePlayerPack(again);
        assertEquals(1, db.getPlayerCompletedPackCount(player.getId()));
    }
}
