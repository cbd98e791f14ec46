/*
 * STAND-IN for the HyprMX SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Initialising completes, a load reports available on the main looper,
 * a show reports started, the reward, then closed.
 */
package com.hyprmx.android.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.placement.Placement;
import java.util.HashMap;
import java.util.Map;

public class HyprMX {
    public static final HyprMX INSTANCE = new HyprMX();
    private final Map<String, Placement> placements = new HashMap<>();
    private ConsentStatus consentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN;

    public void initialize(Context context, String distributorId, String userId, ConsentStatus consent,
                           HyprMXIf.HyprMXInitializationListener listener) {
        consentStatus = consent;
        new Handler(Looper.getMainLooper()).post(listener::initializationComplete);
    }

    public Placement getPlacement(String name) {
        return placements.computeIfAbsent(name, Placement::new);
    }

    public void setConsentStatus(ConsentStatus status) { consentStatus = status; }
}
