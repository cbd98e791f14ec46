/*
 * STAND-IN for Amazon Publisher Services (DTB), an ad service that cannot be had here: only the
 * members the Cordova plug-in and BannersHelper call. A banner bid for a registered app and a
 * slot succeeds on the main looper with MoPub keywords; without them it fails.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private DTBAdSize size;
    private int autoRefreshSeconds;
    private boolean stopped;

    public void setSizes(DTBAdSize... sizes) { size = sizes.length > 0 ? sizes[0] : null; }

    public void setAutoRefresh(int seconds) { autoRefreshSeconds = seconds; }

    /** The bid: its keywords name the slot it was made for and the size's price point. */
    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (stopped) return;
            if (AdRegistration.appKey == null) {
                callback.onFailure(new AdError("App not registered"));
            } else if (size == null || size.slotUUID == null || size.slotUUID.isEmpty()) {
                callback.onFailure(new AdError("No slot"));
            } else {
                callback.onSuccess(new DTBAdResponse("amzn_b=" + size.slotUUID + "&amzn_h=aax-us-east.amazon-adsystem.com"
                        + "&amznslots=m" + size.width + "x" + size.height + "p1"));
            }
        });
    }

    public void stop() { stopped = true; }
}
