package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * A pack's board: its title and the player's progress, and the way back into the game.
 */
public class BoardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int packId = getIntent().getIntExtra("PACKID", 0);
        DatabaseHandler db = DatabaseHandler.getInstance(this);
        QuizPack pack = db.getQuizPack(packId, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        PlayerPack progress = db.getPlayerPack(db.getPlayer().getId(), packId);
        // Levels that hold no words left are stepped past, as the game does before it sets up a word
        while (progress.getLevel() < 21 && db.getQuizPackQuestionWordIdsForLevel(packId, progress.getLevel()).isEmpty()) {
            progress.setLevel(progress.getLevel() + 1);
            progress.setSubLevel(0);
            db.updatePlayerPack(progress);
        }

        LinearLayout column = Screens.column(this);
        Screens.text(column, pack == null ? "" : pack.getTitle().toUpperCase(), 24);
        Screens.text(column, progress.getLevel() >= 21 ? getString(R.string.packcomplete)
                : getString(R.string.boardprogress, progress.getLevel(), progress.getSubLevel()), 18);
        if (progress.getLevel() < 21) {
            Screens.button(column, getString(R.string.play), v -> {
                startActivity(new Intent(this, GameActivity.class).putExtra("PACKID", packId).putExtra("NOAD", true));
                finish();
            });
        }
        Screens.button(column, getString(R.string.back), v -> finish());
    }
}
