/*
 * Subclasses Fresco's LRU counting memory cache so that storing a value under a key can be traced
 * in verbose logs. Every query, removal and statistic passes straight through, so cache behaviour
 * matches LruCountingMemoryCache. The constructor is protected and hands its value descriptor,
 * trim strategy, params supplier and optional observer directly to the superclass.
 */
package com.meltezo.bitmap_utils.utils

import com.facebook.common.internal.Predicate
import com.facebook.common.references.CloseableReference
import com.facebook.common.internal.Supplier
import com.facebook.imagepipeline.cache.CountingMemoryCache
import com.facebook.imagepipeline.cache.LruCountingMemoryCache
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.cache.ValueDescriptor
import com.meltezo.bitmap_utils.log.BitmapLog.logVerbose

/**
 * Every override delegates to the superclass unchanged; only cache also logs the key first.
 */
class MyCountingMemoryCache<K : Any, V : Any> protected constructor(
    valueDescriptor: ValueDescriptor<V>,
    cacheTrimStrategy: MemoryCache.CacheTrimStrategy,
    memoryCacheParamsSupplier: Supplier<MemoryCacheParams>,
    observer: CountingMemoryCache.EntryStateObserver<K>?
) : LruCountingMemoryCache<K, V>(valueDescriptor, cacheTrimStrategy, memoryCacheParamsSupplier, observer) {

    /**
     * The key is logged before the superclass stores it; the returned reference, or null, comes
     * from the superclass unchanged.
     */
    override fun cache(key: K, valueRef: CloseableReference<V>): CloseableReference<V>? {
        logVerbose("MyCountingMemoryCache.cache(), key = $key")
        return super.cache(key, valueRef)
    }

    /**
     * Returns whatever the superclass hands back for reuse under this key, adding nothing.
     */
    override fun reuse(key: K): CloseableReference<V>? {
        return super.reuse(key)
    }

    /**
     * Returns the superclass's count of removed entries.
     */
    override fun removeAll(predicate: Predicate<K>): Int {
        return super.removeAll(predicate)
    }

    override fun contains(predicate: Predicate<K>): Boolean {
        return super.contains(predicate)
    }

    /**
     * The overload taking an observer adds no logging of its own.
     */
    override fun cache(
        key: K,
        valueRef: CloseableReference<V>,
        observer: CountingMemoryCache.EntryStateObserver<K>?
    ): CloseableReference<V>? {
        return super.cache(key, valueRef, observer)
    }

    override fun contains(key: K): Boolean {
        return super.contains(key)
    }

    override fun get(key: K): CloseableReference<V>? {
        return super.get(key)
    }

    /**
     * These count and size getters report the superclass's figures unchanged, so cache statistics
     * are identical to those of LruCountingMemoryCache.
     */
    override fun getCount(): Int {
        return super.getCount()
    }

    override fun getSizeInBytes(): Int {
        return super.getSizeInBytes()
    }

    override fun getInUseCount(): Int {
        return super.getInUseCount()
    }

    override fun getInUseSizeInBytes(): Int {
        return super.getInUseSizeInBytes()
    }

    override fun getEvictionQueueCount(): Int {
        return super.getEvictionQueueCount()
    }

    override fun getEvictionQueueSizeInBytes(): Int {
        return super.getEvictionQueueSizeInBytes()
    }
}
