/*
 * STAND-IN for the Tapjoy SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Connecting succeeds; a placement request succeeds, its content becomes
 * ready shortly after, and a show reports shown then dismissed, all on the main looper.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Hashtable;

public class Tapjoy {
    private static boolean connected;
    static String userConsent;

    public static String getVersion() { return "stand-in"; }

    public static void setDebugEnabled(boolean enabled) {}

    public static void setActivity(Activity activity) {}

    public static boolean connect(Context context, String sdkKey, Hashtable<String, String> flags, TJConnectListener listener) {
        post(() -> {
            connected = true;
            if (listener != null) listener.onConnectSuccess();
        });
        return true;
    }

    public static boolean isConnected() { return connected; }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static void onActivityStart(Activity activity) {}

    public static void onActivityStop(Activity activity) {}

    public static void setUserConsent(String consent) { userConsent = consent; }

    static void post(Runnable r) { post(r, 0); }

    static void post(Runnable r, long delayMs) { new Handler(Looper.getMainLooper()).postDelayed(r, delayMs); }
}
