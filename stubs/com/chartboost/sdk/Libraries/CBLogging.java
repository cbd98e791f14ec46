/*
 * STAND-IN for the Chartboost SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Caching reports to the one delegate on the main looper; a show reports
 * display, completion (rewarded), dismiss, then close.
 */
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level { NONE, ALL }
}
