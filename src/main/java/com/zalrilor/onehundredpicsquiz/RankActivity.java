/*
 * Shows the week score that PopScoreManager keeps in memory, the total score the database computes
 * for the local player, and a back button.
 */
package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * The player's scores: this week's and the total.
 */
public class RankActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseHandler db = DatabaseHandler.getInstance(this);
        LinearLayout column = Screens.column(this);
        Screens.text(column, getString(R.string.leaderboard), 24);
        // This is the value stored by the last writeScore in this process, so it shows 0 until one
        // has run.
        Screens.text(column, getString(R.string.weekscore, PopScoreManager.getInstance().userWorldWeekScore), 18);
        Screens.text(column, getString(R.string.totalscore, db.getPlayerScore(db.getPlayer().getId())), 18);
        Screens.button(column, getString(R.string.back), v -> finish());
    }
}
