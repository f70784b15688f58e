/*
 * Defines a named, pausable thread pool that reports sizing, load and state, and supports memory
 * and thread downgrade and recovery. The default methods derive downgrade flags from
 * getPoolState() and merge a delivered config into the object that getConfig() returns. Pools are
 * ordered by lowercased name, so sorting lists them alphabetically without regard to case.
 */
package com.lorvodex.thread_lib.thread_pool

import com.lorvodex.thread_lib.callback.ExceptionHandler
import com.lorvodex.thread_lib.config.SingleThreadPoolConfig
import com.lorvodex.thread_lib.model.PoolState
import com.lorvodex.thread_lib.reject_policy.RejectTaskListener
import com.lorvodex.thread_lib.utils.XhsThreadLog
import java.util.Locale

interface IThreadPool : Comparable<IThreadPool> {
    fun pause()
    fun resume()

    fun getConfig(): SingleThreadPoolConfig
    fun getLargestPoolSize(): Int
    fun getCoreSize(): Int
    fun getQueueCapacity(): Int
    fun getPoolSize(): Int
    fun getActiveCount(): Int
    fun getPoolName(): String
    fun getPoolState(): PoolState
    fun getLoadFactor(): Float
    fun getSubmittedTaskCount(): Int
    fun getRejectTaskListener(): RejectTaskListener?
    fun getExceptionHandler(): ExceptionHandler?

    fun setConfig(singleThreadPoolConfig: SingleThreadPoolConfig)
    fun memoryDowngrade()
    fun memoryRecover()
    fun threadRecover()
    fun purge()
    fun remove(task: Runnable): Boolean

    /**
     * 判断线程池是否属于降级
     */
    fun isDowngraded(): Boolean {
        // MEMORY_THREAD_DOWNGRADE counts here along with the two single downgrade states, so a
        // pool in the combined state is also reported by both narrower checks below.
        return getPoolState() == PoolState.THREAD_DOWNGRADE || getPoolState() == PoolState.MEMORY_DOWNGRADE || getPoolState() == PoolState.MEMORY_THREAD_DOWNGRADE
    }

    /**
     * 判断线程池是否属于内存降级
     */
    fun isMemoryDowngraded(): Boolean {
        // True for memory-only and combined downgrade, false for thread-only downgrade.
        return getPoolState() == PoolState.MEMORY_DOWNGRADE || getPoolState() == PoolState.MEMORY_THREAD_DOWNGRADE
    }

    /**
     * 判断线程池是否属于线程降级
     */
    fun isThreadDowngraded(): Boolean {
        // True for thread-only and combined downgrade, false for memory-only downgrade.
        return getPoolState() == PoolState.THREAD_DOWNGRADE || getPoolState() == PoolState.MEMORY_THREAD_DOWNGRADE
    }

    /**
     * 用下发配置中的有效值覆盖当前线程池配置，最大线程数不小于核心线程数
     */
    fun updateThreadPoolConfig(downloadConfig: SingleThreadPoolConfig) {
        val poolConfig: SingleThreadPoolConfig? = getConfig()
        XhsThreadLog.logDebug("updateThreadPoolConfig(), 1")
        // If either config fails isValid(), the method returns before any field is written, so
        // nothing is partly applied.
        if (!downloadConfig.isValid() || poolConfig == null || !poolConfig.isValid()) {
            XhsThreadLog.logError("in gethreadPoolConfig(), both downloadConfig and defaultConfig are null or not valid...")
            return
        }
        XhsThreadLog.logDebug("updateThreadPoolConfig(), 2")
        // Only positive values override, so a zero or negative field in the delivered config keeps
        // the current value.
        if (downloadConfig.coldStartCoreSize > 0) {
            poolConfig.coldStartCoreSize = downloadConfig.coldStartCoreSize
        }
        if (downloadConfig.maxPoolSize > 0) {
            poolConfig.maxPoolSize = Math.max(downloadConfig.maxPoolSize, Math.max(poolConfig.coldStartCoreSize, poolConfig.normalCoreSize))
        }
        if (downloadConfig.normalCoreSize > 0) {
            poolConfig.normalCoreSize = downloadConfig.normalCoreSize
        }
        // This is recomputed after normalCoreSize may have changed, so the final max is at least
        // both core sizes. For example, a delivered max of 4 with cold start 6 and normal 8 gives
        // a max of 8.
        if (downloadConfig.maxPoolSize > 0) {
            poolConfig.maxPoolSize = Math.max(downloadConfig.maxPoolSize, Math.max(poolConfig.coldStartCoreSize, poolConfig.normalCoreSize))
        }
        if (downloadConfig.queueSize > 0) {
            poolConfig.queueSize = downloadConfig.queueSize
        }
        if (downloadConfig.keepAliveTime > 0) {
            poolConfig.keepAliveTime = downloadConfig.keepAliveTime
        }
        // Unlike the numeric fields, these two are copied without any check and always replace the
        // current values.
        poolConfig.expansionConfig = downloadConfig.expansionConfig
        poolConfig.downgradeConfig = downloadConfig.downgradeConfig
    }

    override fun compareTo(other: IThreadPool): Int {
        // Lowercasing uses the default locale, so names that differ only in case compare as 0, and
        // the order can depend on the device locale.
        val name = getPoolName().lowercase(Locale.getDefault())
        val otherName = other.getPoolName().lowercase(Locale.getDefault())
        return name.compareTo(otherName)
    }
}
