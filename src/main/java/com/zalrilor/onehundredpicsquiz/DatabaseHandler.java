/*
 * Keeps the game's state in one SQLite database through a single shared handler: the local player
 * row, per-pack progress rows, installed quiz packs and a log of coin spending. Pack content comes
 * in only through addQuizPack, which turns a JSON description into pack, title, question and
 * per-language word rows. Screens then read that content back with locale fallbacks, such as the
 * title by language and country, or the answer by language id and then by language. Player
 * progress is read with getPlayerPack, which creates a level-1 row on first use, and written back
 * whole with updatePlayerPack. Answering marks question rows, and the level pickers and score
 * count only look at unanswered or answered rows.
 */
package com.zalrilor.onehundredpicsquiz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's database: the local player, the player's progress per pack, and the quiz packs
 * with their questions and per-language answers.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper runs onCreate only when this file does not exist yet; the version number
     * decides whether onUpgrade is called on an existing file.
     */
    private static final String DATABASE_NAME = "quiz.db";
    private static final int DATABASE_VERSION = 1;
    /** The local player, and the coins a new player starts with. */
    static final int PLAYER_ID = 1;
    static final int START_COINS = 200;

    private static DatabaseHandler instance;
    /**
     * Held so getInstance can tell whether the cached handler belongs to the current application
     * context.
     */
    private final Context context;

    /** One handler for the application (a new application, as in a new process, gets its own). */
    public static synchronized DatabaseHandler getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHandler(context.getApplicationContext());
        }
        return instance;
    }

    DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static String getX5() {
        return "YOUR_GP_KEY_PART_3";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The player table holds one row per player id; the game only ever reads and creates the
        // row with PLAYER_ID.
        db.execSQL("CREATE TABLE player (id INTEGER PRIMARY KEY, coins INTEGER, pack_tokens INTEGER,"
                + " add_first_hints INTEGER, pack_slots INTEGER)");
        // The composite primary key lets updatePlayerPack's replace-on-conflict insert act as an
        // upsert, giving one progress row per player and pack.
        db.execSQL("CREATE TABLE player_pack (player_id INTEGER, pack_id INTEGER, level INTEGER, sub_level INTEGER,"
                + " last_word_id INTEGER, last_revealed TEXT, last_word_letters TEXT, last_word_choices TEXT,"
                + " last_word_all_choices TEXT, last_play_ts INTEGER, PRIMARY KEY (player_id, pack_id))");
        db.execSQL("CREATE TABLE quiz_pack (id INTEGER PRIMARY KEY, title TEXT, nav_title TEXT)");
        // Neither this table nor quiz_pack_question_word has a key, so the same language can be
        // stored more than once for a pack or word.
        db.execSQL("CREATE TABLE quiz_pack_title (pack_id INTEGER, language TEXT, country TEXT, title TEXT, nav_title TEXT)");
        // answered and tutorial_order default to 0, so a new question is unanswered and, with no
        // tutorial value, outside the tutorial.
        db.execSQL("CREATE TABLE quiz_pack_question (word_id INTEGER PRIMARY KEY, pack_id INTEGER, level INTEGER,"
                + " word TEXT, image_file TEXT, answered INTEGER DEFAULT 0, tutorial_order INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE quiz_pack_question_word (word_id INTEGER, language TEXT, lang_id TEXT, word TEXT)");
        // Only a log of spending; balances live in the player table.
        db.execSQL("CREATE TABLE coin_spend (player_id INTEGER, pack_id INTEGER, coins INTEGER, ts INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---------------------------------------------------------------------------------------
    // Player

    /** The local player, created with the starting coins on first use. */
    public Player getPlayer() {
        // Writable because a missing player row is inserted here; the cursor is closed by
        // try-with-resources before that insert runs.
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT id, coins, pack_tokens, add_first_hints, pack_slots FROM player WHERE id = ?",
                new String[]{String.valueOf(PLAYER_ID)})) {
            if (c.moveToFirst()) return new Player(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4));
        }
        // A first call stores the starting balance of START_COINS with zero tokens, first hints
        // and slots, and later calls read that row back.
        Player player = new Player(PLAYER_ID, START_COINS, 0, 0, 0);
        db.insert("player", null, playerValues(player));
        return player;
    }

    private static ContentValues playerValues(Player player) {
        ContentValues values = new ContentValues();
        values.put("id", player.getId());
        values.put("coins", player.getCoins());
        values.put("pack_tokens", player.getPackTokens());
        values.put("add_first_hints", player.getAddFirstHints());
        values.put("pack_slots", player.getPackSlots());
        return values;
    }

    public void updatePlayer(Player player) {
        // Rewrites every column of the player's row; it changes nothing if the row was never
        // created by getPlayer.
        getWritableDatabase().update("player", playerValues(player), "id = ?", new String[]{String.valueOf(player.getId())});
    }

    public void updatePlayerCoins(int playerId, int coins) {
        setPlayerColumn(playerId, "coins", coins);
    }

    /** Sets the pack-token (skip) count. */
    public void updatePlayerSkips(int playerId, int skips) {
        setPlayerColumn(playerId, "pack_tokens", skips);
    }

    /**
     * The column name goes in as a ContentValues key, and both callers pass fixed names ("coins",
     * "pack_tokens").
     */
    private void setPlayerColumn(int playerId, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update("player", values, "id = ?", new String[]{String.valueOf(playerId)});
    }

    /** Records what the player spent in a pack; the caller writes the new balance itself. */
    public void spendPlayerCoins(int playerId, int coins, int packId) {
        ContentValues values = new ContentValues();
        values.put("player_id", playerId);
        values.put("pack_id", packId);
        values.put("coins", coins);
        // The timestamp is stored in whole seconds, not milliseconds.
        values.put("ts", System.currentTimeMillis() / 1000);
        getWritableDatabase().insert("coin_spend", null, values);
    }

    /** The leaderboard score: the words the player has solved. */
    public int getPlayerScore(int playerId) {
        // Counts rows across the whole question table that are marked answered, leaving out rows
        // whose word is exactly "+".
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "quiz_pack_question",
                "answered = 1 AND word <> '+'");
    }

    /** Packs finished (level 21). */
    public int getPlayerCompletedPackCount(int playerId) {
        // Any level of 21 or more counts as finished, the same test BoardActivity uses to show a
        // pack as complete.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "player_pack",
                "player_id = ? AND level >= 21", new String[]{String.valueOf(playerId)});
    }

    // ---------------------------------------------------------------------------------------
    // Player packs

    /** The player's progress in the pack; a pack not played yet starts at level 1. */
    public PlayerPack getPlayerPack(int playerId, int packId) {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT level, sub_level, last_word_id, last_revealed, last_word_letters,"
                        + " last_word_choices, last_word_all_choices, last_play_ts FROM player_pack WHERE player_id = ? AND pack_id = ?",
                new String[]{String.valueOf(playerId), String.valueOf(packId)})) {
            if (c.moveToFirst()) {
                return new PlayerPack(playerId, packId, c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getLong(7));
            }
        }
        // A pack with no row yet starts at level 1, sub-level 0, with no last word, and it is
        // saved at once so the next read finds the same row.
        PlayerPack playerPack = new PlayerPack(playerId, packId, 1, 0, 0, "OOOO", "", "", "", 0);
        updatePlayerPack(playerPack);
        return playerPack;
    }

    public void updatePlayerPack(PlayerPack playerPack) {
        ContentValues values = new ContentValues();
        values.put("player_id", playerPack.getPlayerId());
        values.put("pack_id", playerPack.getPackId());
        values.put("level", playerPack.getLevel());
        values.put("sub_level", playerPack.getSubLevel());
        values.put("last_word_id", playerPack.getLastWordId());
        values.put("last_revealed", playerPack.getLastRevealed());
        values.put("last_word_letters", playerPack.getLastWordLetters());
        values.put("last_word_choices", playerPack.getLastWordChoices());
        values.put("last_word_all_choices", playerPack.getLastWordAllChoices());
        values.put("last_play_ts", playerPack.getLastPlayTimestamp());
        // Replace deletes the old row and inserts the new one, so every column comes from
        // playerPack; a field left unset there is written as whatever the object holds.
        getWritableDatabase().insertWithOnConflict("player_pack", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The player's packs as JSON, for the cloud save. */
    public String getPackListForParse(int playerId) {
        JSONArray packs = new JSONArray();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT pack_id, level, sub_level FROM player_pack WHERE player_id = ?",
                new String[]{String.valueOf(playerId == 0 ? PLAYER_ID : playerId)})) {
            while (c.moveToNext()) {
                JSONObject pack = new JSONObject();
                pack.put("packid", c.getInt(0));
                pack.put("level", c.getInt(1));
                pack.put("sublevel", c.getInt(2));
                // Each entry looks like {"packid":3,"level":2,"sublevel":1}.
                packs.put(pack);
            }
        } catch (JSONException e) {
            // On a JSON error the packs gathered before it are still returned.
            Crashlytics.logException(e);
        }
        return packs.toString();
    }

    /** The id of the pack played last, or 0 when none has been played. */
    public int getLastPlayedPackId(int playerId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT pack_id FROM player_pack WHERE player_id = ?"
                + " ORDER BY last_play_ts DESC LIMIT 1", new String[]{String.valueOf(playerId)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Quiz packs

    /** The pack with its title for the language and country, else the language, else the base title. */
    public QuizPack getQuizPack(int packId, String lang, String country) {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT title, nav_title FROM quiz_pack_title WHERE pack_id = ? AND language = ?"
                        + " AND (country = ? OR country = '') ORDER BY country = ? DESC LIMIT 1",
                new String[]{String.valueOf(packId), lang, country, country})) {
            if (c.moveToFirst()) return new QuizPack(packId, c.getString(0), c.getString(1));
        }
        try (Cursor c = db.rawQuery("SELECT title, nav_title FROM quiz_pack WHERE id = ?", new String[]{String.valueOf(packId)})) {
            // Null only when the pack id is not in quiz_pack at all.
            return c.moveToFirst() ? new QuizPack(packId, c.getString(0), c.getString(1)) : null;
        }
    }

    /** The installed packs, in id order. */
    public List<QuizPack> getQuizPacks(String lang, String country) {
        List<QuizPack> packs = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        // The ids are gathered and the cursor closed before getQuizPack runs its own queries for
        // each pack.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id FROM quiz_pack ORDER BY id", null)) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        for (int id : ids) packs.add(getQuizPack(id, lang, country));
        return packs;
    }

    /**
     * The next unanswered question of the level. Before the tutorial is over (tutIgnored false)
     * the tutorial questions come first, in their tutorial order.
     */
    public QuizPackQuestion getQuizPackQuestionForLevel(int packId, int level, Boolean tutIgnored) {
        // A null tutIgnored throws on unboxing. In the tutorial order, "tutorial_order = 0" is 0
        // for tutorial questions and 1 for the rest, so tutorial questions sort first. For rows
        // (id 5, order 0), (id 7, order 2) and (id 9, order 1), id 9 comes first, then 7, then 5.
        // The SQL text only ever takes one of these two fixed strings.
        String order = tutIgnored ? "word_id" : "tutorial_order = 0, tutorial_order, word_id";
        try (Cursor c = getReadableDatabase().rawQuery("SELECT word_id, word, image_file FROM quiz_pack_question"
                        + " WHERE pack_id = ? AND level = ? AND answered = 0 ORDER BY " + order + " LIMIT 1",
                new String[]{String.valueOf(packId), String.valueOf(level)})) {
            // Null when every question of the level is answered or the level has none.
            return c.moveToFirst() ? new QuizPackQuestion(c.getInt(0), c.getString(1), c.getString(2)) : null;
        }
    }

    public QuizPackQuestion getQuizPackQuestionForWordId(int wordId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT word_id, word, image_file FROM quiz_pack_question WHERE word_id = ?",
                new String[]{String.valueOf(wordId)})) {
            return c.moveToFirst() ? new QuizPackQuestion(c.getInt(0), c.getString(1), c.getString(2)) : null;
        }
    }

    /** The answer for the language id ("fr-ca"), else for the language alone; null when there is none. */
    public String getQuizPackQuestionWord(int wordId, String lang, String langId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT word FROM quiz_pack_question_word WHERE word_id = ?"
                        + " AND (lang_id = ? OR (language = ? AND lang_id = '')) ORDER BY lang_id = ? DESC LIMIT 1",
                new String[]{String.valueOf(wordId), langId, lang, langId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The ids of the level's questions not answered yet. */
    public List<Integer> getQuizPackQuestionWordIdsForLevel(int packId, int level) {
        List<Integer> ids = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT word_id FROM quiz_pack_question WHERE pack_id = ? AND level = ?"
                + " AND answered = 0 ORDER BY word_id", new String[]{String.valueOf(packId), String.valueOf(level)})) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        // Ascending word ids; an empty list means the level has nothing left, which BoardActivity
        // uses to step past the level.
        return ids;
    }

    public void setPackQuestionAnswered(int wordId) {
        ContentValues values = new ContentValues();
        values.put("answered", 1);
        // Nothing changes when no question has this word id.
        getWritableDatabase().update("quiz_pack_question", values, "word_id = ?", new String[]{String.valueOf(wordId)});
    }

    public boolean hasQuizPack(int packId) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "quiz_pack", "id = ?", new String[]{String.valueOf(packId)}) > 0;
    }

    /**
     * Adds a pack described as {id, title, navtitle, titles: {lang: title}, questions: [{id, level,
     * word, image, tutorial, words: {lang: word}}]}; a language key may be "fr" or "fr-ca".
     */
    public void addQuizPack(JSONObject pack) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        // All rows for the pack are written in one transaction. A JSONException from any required
        // field (id, title, questions, or a question's id, level, word or image) skips
        // setTransactionSuccessful, so endTransaction rolls every insert of this call back before
        // the exception leaves.
        db.beginTransaction();
        try {
            int packId = pack.getInt("id");
            ContentValues values = new ContentValues();
            values.put("id", packId);
            values.put("title", pack.getString("title"));
            values.put("nav_title", pack.optString("navtitle", ""));
            // Re-adding a pack replaces its base row and question rows by key, but its localized
            // titles and words are inserted again beside the old ones.
            db.insertWithOnConflict("quiz_pack", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            JSONObject titles = pack.optJSONObject("titles");
            // With no "titles" object the iterator starts out null and the loop body never runs.
            for (Iterator<String> it = titles == null ? null : titles.keys(); it != null && it.hasNext(); ) {
                String langId = it.next();
                // "fr-ca" gives language "fr" and country "CA"; "fr" gives language "fr" and an
                // empty country, the row getQuizPack uses as the language fallback.
                String[] lc = langId.split("-", 2);
                values = new ContentValues();
                values.put("pack_id", packId);
                values.put("language", lc[0]);
                values.put("country", lc.length > 1 ? lc[1].toUpperCase() : "");
                values.put("title", titles.getString(langId));
                values.put("nav_title", "");
                db.insert("quiz_pack_title", null, values);
            }
            JSONArray questions = pack.getJSONArray("questions");
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                values = new ContentValues();
                values.put("word_id", q.getInt("id"));
                values.put("pack_id", packId);
                values.put("level", q.getInt("level"));
                values.put("word", q.getString("word"));
                values.put("image_file", q.getString("image"));
                // A missing "tutorial" value stores 0, so the question is not one of the
                // tutorial's.
                values.put("tutorial_order", q.optInt("tutorial", 0));
                db.insertWithOnConflict("quiz_pack_question", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                JSONObject words = q.optJSONObject("words");
                for (Iterator<String> it = words == null ? null : words.keys(); it != null && it.hasNext(); ) {
                    String langId = it.next();
                    values = new ContentValues();
                    values.put("word_id", q.getInt("id"));
                    values.put("language", langId.split("-", 2)[0]);
                    // "fr-ca" is stored with language "fr" and lang_id "fr-ca", while "fr" gets an
                    // empty lang_id, the row getQuizPackQuestionWord falls back to.
                    values.put("lang_id", langId.contains("-") ? langId : "");
                    values.put("word", words.getString(langId));
                    db.insert("quiz_pack_question_word", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
