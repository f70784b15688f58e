/*
 * Public-field record of a downgrade or recover event with its counts, ratio, pool-name set and
 * config.
 */
package com.lorvodex.thread_lib.thread_pool.downgrade

open class ThreadPoolDowngradeInfo (
    @JvmField val downgradeType: DowngradeType,
    @JvmField val threadCount: Int,
    @JvmField val memoryUsedRatio: Float,
    @JvmField val downgradePoolSet: Set<String>,
    @JvmField val downgradleConfig: DowngradeConfig
)
