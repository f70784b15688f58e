package com.lorvodex.utils.constant;

/**
 * Marks the cache helpers (CacheMemoryUtils) as one family.
 */
public interface CacheConstants {
}
