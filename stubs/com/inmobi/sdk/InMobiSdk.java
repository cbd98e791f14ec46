/*
 * STAND-IN for the InMobi SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A load succeeds on the main looper; a show reports displayed, the
 * rewards, then dismissed.
 */
package com.inmobi.sdk;

import android.content.Context;
import org.json.JSONObject;

public class InMobiSdk {
    public enum LogLevel { NONE, DEBUG }

    static JSONObject consent;

    public static String getVersion() { return "stand-in"; }

    public static void setLogLevel(LogLevel level) {}

    public static void init(Context context, String accountId, JSONObject consentObject) { consent = consentObject; }

    public static void updateGDPRConsent(JSONObject consentObject) { consent = consentObject; }
}
