/*
 * STAND-IN for Amazon Publisher Services (DTB), an ad service that cannot be had here: only the
 * members the Cordova plug-in and BannersHelper call. A banner bid for a registered app and a
 * slot succeeds on the main looper with MoPub keywords; without them it fails.
 */
package com.amazon.device.ads;

public class DTBAdResponse {
    private final String keywords;

    DTBAdResponse(String keywords) { this.keywords = keywords; }

    public String getMoPubKeywords() { return keywords; }
}
