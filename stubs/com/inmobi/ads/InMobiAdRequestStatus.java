/*
 * STAND-IN for the InMobi SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. A load succeeds on the main looper; a show reports displayed, the
 * rewards, then dismissed.
 */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
}
