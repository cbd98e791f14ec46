/*
 * STAND-IN for Snap Audience Network AdKit, an ad service that cannot be had here: only the
 * members the PopAds adaptor calls. Events reach the listener on the main looper: init
 * succeeded, a load succeeded for the current slot, and for a play visible, impression, then
 * dismissed.
 */
package com.snap.adkit.external;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** The banner's view: a plain solid strip. */
public class BannerView extends View {
    private SnapAdEventListener listener;
    private String slotId;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xF9, 0xA8, 0x25));
    }

    public void setupListener(SnapAdEventListener l) { listener = l; }

    public void updateSlotId(String slot) { slotId = slot; }

    public void setAdSize(SnapAdSize size) {}

    public void loadAd() {
        String slot = slotId;
        SnapAdKit.post(() -> {
            if (!destroyed && listener != null) listener.onEvent(new SnapAdLoadSucceeded(), slot);
        });
    }

    public void destroy() { destroyed = true; }
}
