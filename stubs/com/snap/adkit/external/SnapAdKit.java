/*
 * STAND-IN for Snap Audience Network AdKit, an ad service that cannot be had here: only the
 * members the PopAds adaptor calls. Events reach the listener on the main looper: init
 * succeeded, a load succeeded for the current slot, and for a play visible, impression, then
 * dismissed.
 */
package com.snap.adkit.external;

import android.os.Handler;
import android.os.Looper;

public class SnapAdKit {
    private SnapAdEventListener listener;
    private String slotId;
    private String loadedSlot;

    public void init() {}

    public void register(String snapAppId, Object extra) {}

    public void setupListener(SnapAdEventListener l) {
        listener = l;
        post(() -> listener.onEvent(new SnapAdInitSucceeded(), null));
    }

    public void updateSlotId(String slot) { slotId = slot; }

    public void loadRewarded() { load(); }

    public void loadInterstitial() { load(); }

    private void load() {
        String slot = slotId;
        post(() -> {
            loadedSlot = slot;
            if (listener != null) listener.onEvent(new SnapAdLoadSucceeded(), slot);
        });
    }

    public void playAd() {
        String slot = loadedSlot;
        if (slot == null) return;
        loadedSlot = null;
        post(() -> {
            if (listener == null) return;
            listener.onEvent(new SnapAdVisible(), slot);
            listener.onEvent(new SnapAdImpressionHappened(), slot);
            listener.onEvent(new SnapAdDismissed(), slot);
        });
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
