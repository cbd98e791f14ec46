/*
 * STAND-IN for Fyber FairBid, an ad service that cannot be had here: only the members the
 * Cordova plug-in calls. A request starts and becomes available on the main looper; a show
 * reports shown (with impression data), completion (rewarded), then hidden.
 */
package com.fyber.fairbid.user;

public class UserInfo {
    static String userId;

    public static void setUserId(String id) { userId = id; }
}
