/*
 * STAND-IN for Snap Audience Network AdKit, an ad service that cannot be had here: only the
 * members the PopAds adaptor calls. Events reach the listener on the main looper: init
 * succeeded, a load succeeded for the current slot, and for a play visible, impression, then
 * dismissed.
 */
package com.snap.adkit.external;

public interface SnapAdEventListener {
    void onEvent(SnapAdKitEvent event, String slotId);
}
