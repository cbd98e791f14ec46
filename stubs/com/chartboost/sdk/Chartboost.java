/*
 * STAND-IN for the Chartboost SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Caching reports to the one delegate on the main looper; a show reports
 * display, completion (rewarded), dismiss, then close.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.chartboost.sdk.Libraries.CBLogging;
import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> rewarded = new HashSet<>();
    private static final Set<String> interstitials = new HashSet<>();

    public static String getSDKVersion() { return "stand-in"; }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {}

    public static void setLoggingLevel(CBLogging.Level level) {}

    public static void setDelegate(ChartboostDelegate d) { delegate = d; }

    public static void onCreate(Activity activity) {}
    public static void onStart(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
    public static void onStop(Activity activity) {}
    public static void onDestroy(Activity activity) {}

    public static void cacheRewardedVideo(String location) {
        post(() -> {
            rewarded.add(location);
            if (delegate != null) delegate.didCacheRewardedVideo(location);
        });
    }

    public static void cacheInterstitial(String location) {
        post(() -> {
            interstitials.add(location);
            if (delegate != null) delegate.didCacheInterstitial(location);
        });
    }

    public static void showRewardedVideo(String location) {
        if (!rewarded.remove(location)) return;
        post(() -> {
            if (delegate == null) return;
            delegate.didDisplayRewardedVideo(location);
            delegate.didCompleteRewardedVideo(location, 1);
            delegate.didDismissRewardedVideo(location);
            delegate.didCloseRewardedVideo(location);
        });
    }

    public static void showInterstitial(String location) {
        if (!interstitials.remove(location)) return;
        post(() -> {
            if (delegate == null) return;
            delegate.didDisplayInterstitial(location);
            delegate.didDismissInterstitial(location);
            delegate.didCloseInterstitial(location);
        });
    }

    public static boolean hasRewardedVideo(String location) { return rewarded.contains(location); }

    public static boolean hasInterstitial(String location) { return interstitials.contains(location); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
