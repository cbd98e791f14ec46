/*
 * STAND-IN for the ironSource SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor and the game banners call. After init a rewarded video is available; loads and
 * shows report on the main looper (opened, started, ended, rewarded, closed); a banner loads
 * and reports it.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final String message;

    public IronSourceError(String message) { this.message = message; }

    public String getErrorMessage() { return message; }
}
