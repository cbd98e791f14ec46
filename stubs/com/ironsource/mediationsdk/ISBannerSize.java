/*
 * STAND-IN for the ironSource SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor and the game banners call. After init a rewarded video is available; loads and
 * shows report on the main looper (opened, started, ended, rewarded, closed); a banner loads
 * and reports it.
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static ISBannerSize BANNER = new ISBannerSize(320, 50);

    final int width, height;

    ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
