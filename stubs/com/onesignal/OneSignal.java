/*
 * STAND-IN for OneSignal 5 (push notifications): its 5.1.20 notifications module needs
 * firebase-messaging 21.0.0, which no registry here serves. Only the members PlatformHelper
 * calls: it keeps the app id, the log level and the observers it is handed; no push subscription
 * exists here, so its id is null.
 */
package com.onesignal;

import android.content.Context;
import com.onesignal.debug.IDebugManager;
import com.onesignal.inAppMessages.IInAppMessagesManager;
import com.onesignal.notifications.INotificationsManager;
import com.onesignal.user.IUserManager;

public class OneSignal {
    static String appId;
    private static final IDebugManager debug = new IDebugManager();
    private static final INotificationsManager notifications = new INotificationsManager();
    private static final IInAppMessagesManager inAppMessages = new IInAppMessagesManager();
    private static final IUserManager user = new IUserManager();

    public static void initWithContext(Context context, String oneSignalAppId) { appId = oneSignalAppId; }

    public static IDebugManager getDebug() { return debug; }

    public static INotificationsManager getNotifications() { return notifications; }

    public static IInAppMessagesManager getInAppMessages() { return inAppMessages; }

    public static IUserManager getUser() { return user; }
}
