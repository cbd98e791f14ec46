/*
 * Builds a multiplayer screen in code: a title, a line with the waiting-game count read from
 * MPManager's shared instance, and a back button that closes the activity.
 */
package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * Multiplayer: the games waiting for the player.
 */
public class MPGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = Screens.column(this);
        Screens.text(column, getString(R.string.multiplayer), 24);
        Screens.text(column, getString(R.string.mpnotifications, MPManager.getInstance().mpNotificationsCount), 18);
        Screens.button(column, getString(R.string.back), v -> finish());
    }
}
