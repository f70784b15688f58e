package com.lorvodex.skynet.retry

/**
 * Retry settings of one request, carried as its RetrySetting tag (XYRetryCallProxy puts it on
 * every call it forwards) and read by DefaultRetryInterceptor: a request that fails with an
 * IOException is sent again up to maxRetryCount more times, retryIntervalMs apart.
 */
data class RetrySetting(
        val maxRetryCount: Int,
        val retryIntervalMs: Long = 0L
)
