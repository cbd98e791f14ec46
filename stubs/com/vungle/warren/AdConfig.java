/*
 * STAND-IN for the Vungle SDK (6.x), an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Initialising succeeds, a load succeeds on the main looper, a play
 * reports start, the reward, then one end.
 */
package com.vungle.warren;

public class AdConfig {
    private int orientation;

    public AdConfig() {}

    public void setAdOrientation(int orientation) { this.orientation = orientation; }
}
