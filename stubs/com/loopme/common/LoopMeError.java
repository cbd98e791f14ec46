/*
 * STAND-IN for the LoopMe SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Initialising succeeds, a load succeeds on the main looper, a show
 * reports shown, the video end, then hidden.
 */
package com.loopme.common;

public class LoopMeError {
    private final String message;

    public LoopMeError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
