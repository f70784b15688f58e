// Stand-in: the global options of the Tencent location SDK; keeps the extra data it is given.
package com.tencent.map.geolocation;

import java.util.HashMap;
import java.util.Map;

public final class TencentLocationManagerOptions {
    private static final Map<String, String> EXTRA = new HashMap<>();

    private TencentLocationManagerOptions() {}

    public static synchronized void setExtraData(String key, String value) {
        EXTRA.put(key, value);
    }

    public static synchronized String getExtraData(String key) {
        return EXTRA.get(key);
    }
}
