/*
 * INSTANCES is a concurrent map from String key to CacheMemoryUtils, and each instance prints as
 * its key, '@' and its hashCode in hex.
 */
package com.lorvodex.utils.core;

import com.lorvodex.utils.constant.CacheConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheMemoryUtils implements CacheConstants {

    public static final Map<String, CacheMemoryUtils> INSTANCES = new ConcurrentHashMap<>();
    public String key;

    @Override
    public String toString() {
        return key + "@" + Integer.toHexString(hashCode());
    }

    public static class CacheValue {
    }
}
