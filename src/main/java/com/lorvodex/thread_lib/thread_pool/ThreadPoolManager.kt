/*
 * Bounds a requested keep-alive time to 1 to 6 seconds.
 */
package com.lorvodex.thread_lib.thread_pool

import kotlin.math.max
import kotlin.math.min

object ThreadPoolManager {
    /**
     * For example, 0 becomes 1 and 10 becomes 6.
     */
    fun clampKeepAliveTime(requestKeepAliveTimeInSecond: Long): Long {
        return min(6L, max(1L, requestKeepAliveTimeInSecond))
    }
}
