/*
 * STAND-IN for the MoPub SDK, an ad service that cannot be had here: only the members the
 * Cordova plug-in calls. Initialising finishes at once; a banner view loads on the main looper
 * and reports it to its listener.
 */
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public class SdkConfiguration {
    final String adUnitId;

    private SdkConfiguration(String adUnitId) { this.adUnitId = adUnitId; }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) { this.adUnitId = adUnitId; }

        public Builder withLogLevel(MoPubLog.LogLevel level) { return this; }

        public Builder withLegitimateInterestAllowed(boolean allowed) { return this; }

        public SdkConfiguration build() { return new SdkConfiguration(adUnitId); }
    }
}
