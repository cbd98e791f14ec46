/*
 * Lists, as buttons, the packs the database returns for the device's language and country. Tapping
 * one starts the game with that pack's id in the PACKID extra and finishes this screen, so going
 * back does not return to the list.
 */
package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * The installed packs; a tap opens the game for that pack.
 */
public class StoreActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = Screens.column(this);
        Screens.text(column, getString(R.string.packs), 24);
        for (QuizPack pack : DatabaseHandler.getInstance(this).getQuizPacks(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry())) {
            Screens.button(column, pack.getTitle(), v -> {
                startActivity(new Intent(this, GameActivity.class).putExtra("PACKID", pack.getId()));
                finish();
            });
        }
        // When no packs are returned, this is the only button.
        Screens.button(column, getString(R.string.back), v -> finish());
    }
}
