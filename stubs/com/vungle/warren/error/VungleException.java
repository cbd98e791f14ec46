/*
 * STAND-IN for the Vungle SDK (6.x), an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Initialising succeeds, a load succeeds on the main looper, a play
 * reports start, the reward, then one end.
 */
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) { super(message); }
}
