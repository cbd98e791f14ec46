/*
 * STAND-IN for the Vungle SDK (6.x), an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Initialising succeeds, a load succeeds on the main looper, a play
 * reports start, the reward, then one end.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();
    static Consent consent;

    public static void init(String appId, Context context, InitCallback callback) {
        post(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) { consent = status; }

    public static boolean isInitialized() { return initialized; }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        post(() -> {
            loaded.add(placementId);
            if (callback != null) callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) { return loaded.contains(placementId); }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) return;
        post(() -> {
            callback.onAdStart(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
