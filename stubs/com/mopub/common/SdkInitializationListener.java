/*
 * STAND-IN for the MoPub SDK, an ad service that cannot be had here: only the members the
 * Cordova plug-in calls. Initialising finishes at once; a banner view loads on the main looper
 * and reports it to its listener.
 */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
