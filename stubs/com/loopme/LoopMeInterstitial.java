/*
 * STAND-IN for the LoopMe SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Initialising succeeds, a load succeeds on the main looper, a show
 * reports shown, the video end, then hidden.
 */
package com.loopme;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.loopme.common.LoopMeError;

/**
 * Imitates a LoopMe interstitial without fetching anything: load always succeeds on the main
 * looper, useMobileNetworkForCaching is ignored, and show replays shown, video end and hidden in
 * one post.
 */
public class LoopMeInterstitial {
    public interface Listener {
        void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialLoadFail(LoopMeInterstitial interstitial, LoopMeError error);
        void onLoopMeInterstitialShow(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialHide(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialClicked(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialLeaveApp(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialExpired(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial interstitial);
    }

    private final String appKey;
    private Listener listener;
    private boolean ready;

    private LoopMeInterstitial(String appKey) { this.appKey = appKey; }

    public static LoopMeInterstitial getInstance(String appKey, Activity activity) {
        return new LoopMeInterstitial(appKey);
    }

    public void setListener(Listener listener) { this.listener = listener; }

    public void useMobileNetworkForCaching(boolean use) {}

    public String getAppKey() { return appKey; }

    public void load() {
        post(() -> {
            ready = true;
            if (listener != null) listener.onLoopMeInterstitialLoadSuccess(this);
        });
    }

    public boolean isReady() { return ready; }

    public void show() {
        if (!ready) return;
        ready = false;
        post(() -> {
            if (listener == null) return;
            listener.onLoopMeInterstitialShow(this);
            listener.onLoopMeInterstitialVideoDidReachEnd(this);
            listener.onLoopMeInterstitialHide(this);
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
