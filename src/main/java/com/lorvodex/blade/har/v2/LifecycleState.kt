/*
 * Holds a start timestamp and a started flag in atomics, so concurrent callers agree on which one
 * starts. reset stores a new time and clears the flag, and clearStarted clears the flag alone.
 */
package com.lorvodex.blade.har.v2

import com.lorvodex.robust.PatchProxy
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

internal class LifecycleState {
    val startTime = AtomicLong(0)
    val started = AtomicBoolean(false)

    fun reset(startTimeMs: Long) {
        if (PatchProxy.proxyVoid1Para(startTimeMs, this, LifecycleState::class.java, 24165)) {
            return
        }
        startTime.set(startTimeMs)
        started.set(false)
    }

    fun tryStart(): Boolean {
        val result = PatchProxy.proxy0Para(this, LifecycleState::class.java, 24166)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Returns true only for the first caller after a reset or clearStarted: two racing calls
        // get one true and one false.
        return started.compareAndSet(false, true)
    }

    fun clearStarted() {
        if (PatchProxy.proxyVoid0Para(this, LifecycleState::class.java, 24168)) {
            return
        }
        started.set(false)
    }
}
