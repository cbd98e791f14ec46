/*
 * Stores the flattened name of the component chosen in a share chooser in the shared App field. A
 * broadcast without that extra leaves the previous value in place.
 */
package com.zalrilor.onehundredpicsquiz;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Hears which app the player chose in the share sheet.
 */
public class ShareBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        if (chosen != null) App.shareChosenComponentName = chosen.flattenToString();
    }
}
