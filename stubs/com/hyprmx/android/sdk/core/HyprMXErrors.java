/*
 * STAND-IN for the HyprMX SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Initialising completes, a load reports available on the main looper,
 * a show reports started, the reward, then closed.
 */
package com.hyprmx.android.sdk.core;

public enum HyprMXErrors { NO_FILL, DISPLAY_ERROR }
