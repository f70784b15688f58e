/*
 * Tracks one sequence gap: moveTo targets a new seq and clears attempts, beginAttempt allows three
 * attempts, and every change bumps epoch so matches fails for values captured earlier.
 */
package com.lorvodex.dots.data.transceiver

internal class DotsRecoveryGap {
    var expectedSeq = -1
        private set

    var attempts = 0
        private set

    var epoch = 0L
        private set

    fun matches(seq: Int, expectedEpoch: Long): Boolean =
        expectedSeq == seq && epoch == expectedEpoch

    /**
     * Before any attempt it waits defaultMs clamped at zero, or 0 if immediateFirst; after one
     * attempt 2000 ms, after two 4000 ms, after three null.
     */
    fun delayMs(defaultMs: Long, immediateFirst: Boolean): Long? =
        if (attempts > 0) retryDelayMs() else if (immediateFirst) 0L else defaultMs.coerceAtLeast(0L)

    fun beginAttempt(): Boolean {
        if (attempts >= 3) return false
        attempts += 1
        return true
    }

    fun moveTo(seq: Int): Boolean {
        if (expectedSeq == seq) return false
        expectedSeq = seq
        attempts = 0
        invalidate()
        return true
    }

    fun reset() {
        expectedSeq = -1
        attempts = 0
        invalidate()
    }

    fun retryDelayMs(): Long? = when (attempts) {
        1 -> 2_000L
        2 -> 4_000L
        else -> null
    }

    fun invalidate() {
        epoch += 1L
    }
}
