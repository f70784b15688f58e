/*
 * Linear backoff: retry 0 waits 100, retry 2 waits 300.
 */
package com.lorvodex.download.downloaderv2.retry

open class DefaultRetryPolicy : RetryPolicy {
    private val baseDelay = 100

    override fun computeDelay(currentRetryTimes: Int): Int {
        return baseDelay * (currentRetryTimes + 1)
    }
}
