/*
 * STAND-IN for the AppLovin SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A preload fills and reports on the main looper; a show reports
 * displayed, then hidden.
 */
package com.applovin.sdk;

public class AppLovinErrorCodes {
    public static int NO_FILL = 204;
}
