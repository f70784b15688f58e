/*
 * Tracks HTTP results in a sliding window: an added entity with a non-null exception raises both
 * the error count and the consecutive-error streak and reports them to the callback, while a
 * success resets the streak. Removing an errored entity lowers only the error count.
 */
package com.lorvodex.net.nqev2.window

import com.lorvodex.net.nqev2.entities.NQEHTTPEntity
import java.util.concurrent.TimeUnit

class NQEHttpEntitySlidingWindow(
    capacity: Int,
    period: Long,
    timeUnit: TimeUnit,
    val callback: Callback
) : NQESlidingWindow<NQEHTTPEntity>(capacity = capacity, period = period, timeUnit = timeUnit) {
    var errorCount: Int = 0
    var consecutiveErrors: Int = 0

    override fun onAdded(t: NQEHTTPEntity) {
        if (t.exception == null) {
            consecutiveErrors = 0
        } else {
            errorCount++
            callback.onErrorCountChanged(errorCount, currentSize())
            consecutiveErrors++
            callback.onConsecutiveErrorsChanged(consecutiveErrors)
        }
    }

    override fun onRemoved(t: NQEHTTPEntity) {
        if (t.exception != null) {
            errorCount--
        }
    }

    interface Callback {
        fun onErrorCountChanged(newValue: Int, totalSize: Int)
        fun onConsecutiveErrorsChanged(newValue: Int)
    }
}
