/*
 * STAND-IN for the Ogury SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Loads succeed on the main looper; a show reports displayed, the reward
 * (opt-in video), then closed; banners and thumbnails load and report shown.
 */
package com.ogury.ed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class OguryThumbnailAd {
    private OguryThumbnailAdListener listener;
    private boolean loaded;

    public OguryThumbnailAd(Context context, String adUnitId) {}

    public void setListener(OguryThumbnailAdListener listener) { this.listener = listener; }

    public void load() {
        OguryOptinVideoAd.post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() { return loaded; }

    /** Shown as a small plain view in the bottom-left corner of the activity's content. */
    public void show(Activity activity, OguryThumbnailGravity gravity, int xMarginDp, int yMarginDp) {
        if (!loaded) return;
        loaded = false;
        OguryOptinVideoAd.post(() -> {
            float density = activity.getResources().getDisplayMetrics().density;
            View thumbnail = new View(activity);
            thumbnail.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (180 * density), (int) (100 * density),
                    Gravity.BOTTOM | Gravity.START);
            params.setMargins((int) (xMarginDp * density), 0, 0, (int) (yMarginDp * density));
            ((FrameLayout) activity.findViewById(android.R.id.content)).addView(thumbnail, params);
            if (listener != null) listener.onAdDisplayed();
        });
    }
}
