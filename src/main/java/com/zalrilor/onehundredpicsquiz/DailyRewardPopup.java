package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * Shown when a level is complete (with progress rewards on): the message, then on to the pack's
 * board.
 */
public class DailyRewardPopup extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int packId = getIntent().getIntExtra("PACKID", 0);
        LinearLayout column = Screens.column(this);
        Screens.text(column, getString(R.string.levelcomplete), 24);
        Screens.button(column, getString(R.string.continuebutton), v -> {
            startActivity(new Intent(this, BoardActivity.class).putExtra("PACKID", packId));
            finish();
        });
    }
}
