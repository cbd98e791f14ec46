/*
 * Receives an intent that carries a ready-built Notification and its id as extras, and posts it
 * through the system NotificationManager.
 */
package com.zalrilor.onehundredpicsquiz;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification it is handed when its alarm goes off.
 */
public class NotificationPublisher extends BroadcastReceiver {
    /**
     * Extra keys the sender must use when it builds the broadcast intent.
     */
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // An intent without the notification extra is dropped silently.
        if (notification == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing id extra falls back to 0, and posting under an id that is already shown
        // replaces that notification.
        manager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}
