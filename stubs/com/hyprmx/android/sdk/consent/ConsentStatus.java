/*
 * STAND-IN for the HyprMX SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Initialising completes, a load reports available on the main looper,
 * a show reports started, the reward, then closed.
 */
package com.hyprmx.android.sdk.consent;

public enum ConsentStatus { CONSENT_STATUS_UNKNOWN, CONSENT_GIVEN, CONSENT_DECLINED }
