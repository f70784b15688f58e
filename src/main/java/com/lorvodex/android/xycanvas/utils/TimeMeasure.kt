/*
 * Runs a block and pairs its result with the elapsed milliseconds, read from the monotonic
 * elapsedRealtime clock.
 */
package com.lorvodex.android.xycanvas.utils

import android.os.SystemClock

internal fun <T> measureTime(block: () -> T): Pair<T, Long> {
    val startTime = SystemClock.elapsedRealtime()
    val result = block.invoke()
    return result to (SystemClock.elapsedRealtime() - startTime)
}
