/*
 * STAND-IN for Amazon Publisher Services (DTB), an ad service that cannot be had here: only the
 * members the Cordova plug-in and BannersHelper call. A banner bid for a registered app and a
 * slot succeeds on the main looper with MoPub keywords; without them it fails.
 */
package com.amazon.device.ads;

public class DTBAdSize {
    final int width, height;
    final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }
}
