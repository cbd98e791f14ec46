/*
 * STAND-IN for Fyber FairBid, an ad service that cannot be had here: only the members the
 * Cordova plug-in calls. A request starts and becomes available on the main looper; a show
 * reports shown (with impression data), completion (rewarded), then hidden.
 */
package com.fyber;

import android.app.Activity;

public class FairBid {
    private final String appId;
    private boolean logs;

    private FairBid(String appId) { this.appId = appId; }

    public static FairBid configureForAppId(String appId) { return new FairBid(appId); }

    public FairBid enableLogs() {
        logs = true;
        return this;
    }

    public void start(Activity activity) {}

    public static void showTestSuite(Activity activity) {}
}
