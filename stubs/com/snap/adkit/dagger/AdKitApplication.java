/*
 * STAND-IN for Snap Audience Network AdKit, an ad service that cannot be had here: only the
 * members the PopAds adaptor calls. Events reach the listener on the main looper: init
 * succeeded, a load succeeded for the current slot, and for a play visible, impression, then
 * dismissed.
 */
package com.snap.adkit.dagger;

import android.content.Context;
import com.snap.adkit.external.SnapAdKit;

public class AdKitApplication {
    private static SnapAdKit kit;

    public static void init(Context context) {
        if (kit == null) kit = new SnapAdKit();
    }

    public static SnapAdKit getSnapAdKit() { return kit; }
}
