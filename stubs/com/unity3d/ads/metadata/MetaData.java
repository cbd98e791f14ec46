/*
 * STAND-IN for Unity Ads (3.x API), an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. After initialising every placement is ready (reported once, on the main
 * looper); a show reports start, then finish COMPLETED, then ready again.
 */
package com.unity3d.ads.metadata;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class MetaData {
    static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {}

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() { committed.putAll(values); }
}
