/*
 * STAND-IN for the Tapjoy SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Connecting succeeds; a placement request succeeds, its content becomes
 * ready, and a show reports shown then dismissed, all on the main looper.
 */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();
    void onConnectFailure();
}
