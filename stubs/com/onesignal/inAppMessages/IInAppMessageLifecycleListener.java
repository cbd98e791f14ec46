/*
 * STAND-IN for OneSignal 5 (push notifications): its 5.1.20 notifications module needs
 * firebase-messaging 21.0.0, which no registry here serves. Only the members PlatformHelper
 * calls: it keeps the app id, the log level and the observers it is handed; no push subscription
 * exists here, so its id is null.
 */
package com.onesignal.inAppMessages;

public interface IInAppMessageLifecycleListener {
    void onWillDisplay(IInAppMessageWillDisplayEvent event);
    void onDidDisplay(IInAppMessageDidDisplayEvent event);
    void onWillDismiss(IInAppMessageWillDismissEvent event);
    void onDidDismiss(IInAppMessageDidDismissEvent event);
}
