package com.lorvodex.render.bean

import java.util.concurrent.atomic.AtomicInteger

/**
 * Reference count starting at 1; the release callback (may be null) runs when it drops to 0.
 */
class RefCountDelegate(private val releaseCallback: Runnable?) {

    private val refCount = AtomicInteger(1)

    fun retain() {
        val updated = refCount.incrementAndGet()
        check(updated >= 2) { "retain() called on an object with refcount < 1" }
    }

    fun release() {
        val updated = refCount.decrementAndGet()
        check(updated >= 0) { "release() called on an object with refcount < 1" }
        if (updated == 0) {
            releaseCallback?.run()
        }
    }
}
