/*
 * STAND-IN for the MoPub SDK, an ad service that cannot be had here: only the members the
 * Cordova plug-in calls. Initialising finishes at once; a banner view loads on the main looper
 * and reports it to its listener.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/** The banner view; a loaded banner is a plain solid strip of its size. */
public class MoPubView extends FrameLayout {
    public enum MoPubAdSize {
        HEIGHT_50(50), HEIGHT_90(90);

        final int height;

        MoPubAdSize(int height) { this.height = height; }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    private BannerAdListener listener;
    private MoPubAdSize adSize = MoPubAdSize.HEIGHT_50;
    private String adUnitId;
    private String keywords;
    private boolean destroyed;

    public MoPubView(Context context) { super(context); }

    public void setAutorefreshEnabled(boolean enabled) {}

    public void setAdUnitId(String id) { adUnitId = id; }

    public void setAdSize(MoPubAdSize size) { adSize = size; }

    public void setBannerAdListener(BannerAdListener l) { listener = l; }

    public void setKeywords(String words) { keywords = words; }

    public int getAdWidth() { return adSize == MoPubAdSize.HEIGHT_90 ? 728 : 320; }

    public int getAdHeight() { return adSize.height; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (getChildCount() == 0) {
                float density = getResources().getDisplayMetrics().density;
                View creative = new View(getContext());
                creative.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
                addView(creative, new LayoutParams((int) (getAdWidth() * density), (int) (getAdHeight() * density)));
            }
            if (listener != null) listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
