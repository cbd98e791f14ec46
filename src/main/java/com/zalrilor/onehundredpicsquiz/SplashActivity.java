package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

/**
 * The launcher: opens the game for the player's pack (the one played last, else the first
 * installed) and finishes.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseHandler db = DatabaseHandler.getInstance(this);
        int packId = db.getLastPlayedPackId(db.getPlayer().getId());
        if (packId == 0) {
            List<QuizPack> packs = db.getQuizPacks(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
            if (!packs.isEmpty()) packId = packs.get(0).getId();
        }
        startActivity(new Intent(this, GameActivity.class).putExtra("PACKID", packId));
        finish();
    }
}
