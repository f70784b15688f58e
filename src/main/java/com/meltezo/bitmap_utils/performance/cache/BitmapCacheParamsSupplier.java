/*
 * Gives Fresco fixed memory-cache limits: 20 MB over at most 200 entries, a 40 MB eviction queue
 * of up to 50 entries, and 10 MB per entry.
 */
package com.meltezo.bitmap_utils.performance.cache;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class BitmapCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    @Override
    public MemoryCacheParams get() {
        // Sizes are in bytes, so 20 * 1024 * 1024 = 20,971,520.
        int maxCacheSize = 20 * 1024 * 1024;
        int maxCacheEntries = 200;
        int maxEvictionQueueSize = 40 * 1024 * 1024;
        int maxEvictionQueueEntries = 50;
        int maxCacheEntrySize = 10 * 1024 * 1024;

        return new MemoryCacheParams(
            maxCacheSize,
            maxCacheEntries,
            maxEvictionQueueSize,
            maxEvictionQueueEntries,
            maxCacheEntrySize
        );
    }
}
