package com.lorvodex.download.downloaderv2.retry

/**
 * Delay in milliseconds before the retry that follows currentRetryTimes earlier retries.
 */
interface RetryPolicy {
    fun computeDelay(currentRetryTimes: Int): Int
}
