package com.meltezo.bitmap_utils.utils

import com.facebook.common.internal.Predicate
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.cache.CountingMemoryCache
import com.meltezo.bitmap_utils.log.logVerbose

/**
 * Every override delegates to the superclass unchanged; only a also logs the key first.
 */
class MyCountingMemoryCache<K, V> protected constructor() : CountingMemoryCache<K, V>(null, null, null) {

    /**
     * Logs the key, then returns whatever the superclass returns.
     */
    override fun a(key: K, valueRef: CloseableReference<V>?): CloseableReference<V>? {
        logVerbose("MyCountingMemoryCache.cache(), key = $key")
        return super.a(key, valueRef)
    }

    override fun B(key: K): CloseableReference<V>? {
        return super.B(key)
    }

    override fun b(predicate: Predicate<K>?): Int {
        return super.b(predicate)
    }

    override fun c(predicate: Predicate<K>?): Boolean {
        return super.c(predicate)
    }

    override fun e(
        key: K,
        valueRef: CloseableReference<V>?,
        observer: CountingMemoryCache.EntryStateObserver<K>?
    ): CloseableReference<V>? {
        return super.e(key, valueRef, observer)
    }

    override fun g(key: K): Boolean {
        return super.g(key)
    }

    override fun get(key: K): CloseableReference<V>? {
        return super.get(key)
    }

    override fun i(): Int {
        return super.i()
    }

    override fun j(): Int {
        return super.j()
    }

    override fun k(): Int {
        return super.k()
    }

    override fun l(): Int {
        return super.l()
    }

    override fun m(): Int {
        return super.m()
    }

    override fun n(): Int {
        return super.n()
    }
}
