/*
 * Builds a snapshot of one named thread pool's sizes, active count, largest size and load factor.
 * The snapshot is copied from the pool that XYThreadHelper finds by name, and a new object is made
 * on each call.
 */
package com.lorvodex.thread_lib.apm.thread_pool_info

import com.lorvodex.thread_lib.utils.XYThreadHelper
import java.util.concurrent.ConcurrentHashMap

object ThreadPoolInfoManager {

    /**
     * The map is created only on the first read of value, and the same instance is returned after
     * that.
     */
    val threadPoolCoreApmInfoCache: Lazy<ConcurrentHashMap<String, ThreadPoolCoreApmInfo>> = lazy {
        ConcurrentHashMap()
    }

    fun getPoolInfo(threadPoolName: String) : ThreadPoolCoreApmInfo? {
        // Returns null when no pool is registered under the name, so nothing is cached or built in
        // that case.
        val xyThreadPool = XYThreadHelper.getThreadPoolByName(threadPoolName) ?: return null
        val threadPoolCoreApmInfo = ThreadPoolCoreApmInfo()
        threadPoolCoreApmInfo.threadPoolName = threadPoolName
        threadPoolCoreApmInfo.coreThreadNum = xyThreadPool.getCoreSize()
        threadPoolCoreApmInfo.activeThreadCount = xyThreadPool.getActiveCount()
        threadPoolCoreApmInfo.queueSize = xyThreadPool.getQueueCapacity()
        threadPoolCoreApmInfo.curPoolSize = xyThreadPool.getActiveCount()
        threadPoolCoreApmInfo.maxThreadNum = xyThreadPool.getCoreSize()
        threadPoolCoreApmInfo.largestThreadNum = xyThreadPool.getLargestPoolSize()
        threadPoolCoreApmInfo.longTaskRatio = xyThreadPool.getLoadFactor()
        return threadPoolCoreApmInfo
    }

}
