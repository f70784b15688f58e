/*
 * Host hook that supplies cache capacity and receives space and storage reports.
 */
package com.lorvodex.prefetch.lru

interface XyPrefetchPerformanceAgent {
    fun getCacheCapacity(): Long
    fun reportSpaceDistribution(distribution: XyPrefetchSpaceDistribution)
    fun reportStorageInfo(info: XyPrefetchStorageInfo)
}
