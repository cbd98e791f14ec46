/*
 * STAND-IN for the MoPub SDK, an ad service that cannot be had here: only the members the
 * Cordova plug-in calls. Initialising finishes at once; a banner view loads on the main looper
 * and reports it to its listener.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL, NETWORK_TIMEOUT, INTERNAL_ERROR }
