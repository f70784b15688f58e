package com.lorvodex.robust.stackflame

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Counts how often each patchable method (by its method number) passes through PatchProxy, the
 * data a flame view of hot methods is drawn from.
 */
object StackFlameManager {
    private val flames: ConcurrentHashMap<Int, AtomicLong> = ConcurrentHashMap()

    @JvmStatic
    fun collectFlame(methodNumber: Int) {
        flames.getOrPut(methodNumber) { AtomicLong() }.incrementAndGet()
    }
}
