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
    fun shutdown2()

    val config: SingleThreadPoolConfig
    val largestPoolSize: Int
    val coreSize: Int
    val queueCapacity: Int
    val poolSize: Int
    val activeCount: Int
    val poolName: String
    val poolState: PoolState
    val loadFactor: Float
    val completedTaskCount: Int
    val keepAliveSeconds: Int
    val rejectTaskListener: RejectTaskListener?
    val exceptionHandler: ExceptionHandler?

    fun setConfig(config: SingleThreadPoolConfig)
    fun purge()
    fun remove(task: Runnable): Boolean
    fun prestartAllCoreThreads2()

    /**
     * 判断线程池是否属于降级
     */
    fun isDowngraded(): Boolean {
        // MEMORY_THREAD_DOWNGRADE counts as downgraded, and as both memory- and thread-downgraded
        // in the two checks below.
        return poolState == PoolState.THREAD_DOWNGRADE || poolState == PoolState.MEMORY_DOWNGRADE || poolState == PoolState.MEMORY_THREAD_DOWNGRADE
    }

    /**
     * 判断线程池是否属于内存降级
     */
    fun isMemoryDowngraded(): Boolean {
        return poolState == PoolState.MEMORY_DOWNGRADE || poolState == PoolState.MEMORY_THREAD_DOWNGRADE
    }

    /**
     * 判断线程池是否属于线程降级
     */
    fun isThreadDowngraded(): Boolean {
        return poolState == PoolState.THREAD_DOWNGRADE || poolState == PoolState.MEMORY_THREAD_DOWNGRADE
    }

    /**
     * 用下发配置中的有效值覆盖当前线程池配置，最大线程数不小于核心线程数
     */
    fun updateThreadPoolConfig(downloadConfig: SingleThreadPoolConfig) {
        val poolConfig: SingleThreadPoolConfig? = config
        XhsThreadLog.logDebug("updateThreadPoolConfig(), 1")
        // If either config is invalid, nothing is changed, so a partial update never happens.
        if (!downloadConfig.isValid || poolConfig == null || !poolConfig.isValid) {
            XhsThreadLog.logError("in gethreadPoolConfig(), both downloadConfig and defaultConfig are null or not valid...")
            return
        }
        XhsThreadLog.logDebug("updateThreadPoolConfig(), 2")
        if (downloadConfig.getColdStartCoreSize() > 0) {
            poolConfig.setColdStartCoreSize(downloadConfig.getColdStartCoreSize())
        }
        if (downloadConfig.getMaxPoolSize() > 0) {
            poolConfig.setMaxPoolSize(Math.max(downloadConfig.getMaxPoolSize(), Math.max(poolConfig.getColdStartCoreSize(), poolConfig.getNormalCoreSize())))
        }
        if (downloadConfig.getNormalCoreSize() > 0) {
            poolConfig.setNormalCoreSize(downloadConfig.getNormalCoreSize())
        }
        // This runs after both core sizes are set, so max stays at least the larger core size. For
        // example, downloaded max 4, cold-start core 8 and normal core 6 give max 8.
        if (downloadConfig.getMaxPoolSize() > 0) {
            poolConfig.setMaxPoolSize(Math.max(downloadConfig.getMaxPoolSize(), Math.max(poolConfig.getColdStartCoreSize(), poolConfig.getNormalCoreSize())))
        }
        if (downloadConfig.getQueueSize() > 0) {
            poolConfig.setQueueSize(downloadConfig.getQueueSize())
        }
        if (downloadConfig.getKeepAliveTime() > 0) {
            poolConfig.setKeepAliveTime(downloadConfig.getKeepAliveTime())
        }
        // Unlike the sizes, these two are always overwritten with no positivity check.
        poolConfig.setExpansionConfig(downloadConfig.getExpansionConfig())
        poolConfig.setDowngradeConfig(downloadConfig.getDowngradeConfig())
    }

    /**
     * Ordering ignores case using the default locale, so names differing only in case compare
     * equal.
     */
    override fun compareTo(other: IThreadPool): Int {
        val name = poolName.lowercase(Locale.getDefault())
        val otherName = other.poolName.lowercase(Locale.getDefault())
        return name.compareTo(otherName)
    }
}
