/*
 * STAND-IN for the Ogury SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Loads succeed on the main looper; a show reports displayed, the reward
 * (opt-in video), then closed; banners and thumbnails load and report shown.
 */
package com.ogury.ed;

public class OguryReward {
}
