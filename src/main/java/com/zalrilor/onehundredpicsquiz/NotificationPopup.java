/*
 * Shows a fixed "no news" text at size 18 and a close button that finishes the activity; nothing
 * is loaded or stored.
 */
package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * The game's news: a plain popup that closes.
 */
public class NotificationPopup extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = Screens.column(this);
        Screens.text(column, getString(R.string.nonews), 18);
        Screens.button(column, getString(R.string.close), v -> finish());
    }
}
