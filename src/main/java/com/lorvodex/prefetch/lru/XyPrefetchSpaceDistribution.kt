/*
 * Value holding cache amount, KV size and raw file size for one report.
 */
package com.lorvodex.prefetch.lru

data class XyPrefetchSpaceDistribution(
    val cacheAmount: Int,
    val kvSize: Long,
    val rawFileSize: Long,
)
