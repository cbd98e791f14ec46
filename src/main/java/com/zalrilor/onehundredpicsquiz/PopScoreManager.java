package com.zalrilor.onehundredpicsquiz;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zalrilor.onehundredpicsquiz.server.GameServer;

/**
 * The weekly scores: what the player solved this week, sent to the game's server.
 */
public class PopScoreManager {
    private static PopScoreManager instance;
    public int userWorldWeekScore;

    public interface Callback {
        void result(String identifier);
    }

    public static synchronized PopScoreManager getInstance() {
        if (instance == null) instance = new PopScoreManager();
        return instance;
    }

    /** Sends this week's part of the player's total score; the callback hears the player's id. */
    public void writeScore(int score, int x, Callback callback) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        long week = System.currentTimeMillis() / (7L * 86400000L);
        int base = prefs.getInt("weekscorebase", 0);
        if (prefs.getLong("weekscoreweek", -1) != week) base = prefs.getInt("weekscorelasttotal", 0);
        prefs.edit().putLong("weekscoreweek", week).putInt("weekscorebase", base).putInt("weekscorelasttotal", score).apply();

        String userId = BackendHandler.getInstance().getUserId();
        GameServer.get().submitWeeklyScore(userId, week, score - base);
        userWorldWeekScore = GameServer.get().weeklyScore(userId, week);
        new Handler(Looper.getMainLooper()).post(() -> callback.result(userId));
    }
}
