/*
 * STAND-IN for the Ogury SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Loads succeed on the main looper; a show reports displayed, the reward
 * (opt-in video), then closed; banners and thumbnails load and report shown.
 */
package com.ogury.sdk;

import android.content.Context;

public class OguryConfiguration {
    final String assetKey;

    OguryConfiguration(String assetKey) { this.assetKey = assetKey; }

    public static class Builder {
        private final String assetKey;

        public Builder(Context context, String assetKey) { this.assetKey = assetKey; }

        public OguryConfiguration build() { return new OguryConfiguration(assetKey); }
    }
}
