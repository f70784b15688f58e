/*
 * Watches the process thread count and memory usage on a periodic tick. When thresholds from the
 * pool config are crossed, it pauses or purges registered thread pools and later restores them.
 * init subscribes to config changes, and each change recomputes the thread thresholds, draws the
 * report sample, and attaches or detaches the tick listener. Pools join through
 * tryRegisterDowngradePool and are held weakly, keyed by name. Thread and memory states use two
 * separate flags, so both downgrades can be active at once, and sampled transitions go to the
 * LightExecutor callback.
 */
package com.lorvodex.thread_lib.thread_pool.downgrade

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.ConcurrentHashSet
import com.lorvodex.thread_lib.thread_pool.IThreadPool
import com.lorvodex.thread_lib.tool.CommonPeriodTaskManager
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import java.lang.ref.WeakReference

object ThreadPoolDowngradeManager {

    //线程是否已触发降级
    private var threadDowngraded = false
    /**
     * Set by handleMemoryDowngrade and cleared by handleMemoryRecover, independently of
     * threadDowngraded; each flag lets its should/handle pair act only from the opposite state.
     */
    private var memoryDowngraded = false

    /**
     * Decided once per config change, not per event: true in debug apps, otherwise one sampled
     * draw, so every transition until the next config change is either reported or dropped.
     */
    private var needReportDowngradeApm = false

    /**
     * Weak references, so registration does not keep a pool alive; cleared entries stay in the set
     * and are skipped by the get()?. calls.
     */
    private val downgradePools: ConcurrentHashSet<WeakReference<IThreadPool>> = ConcurrentHashSet()
    /**
     * Rejects a second pool with the same name and is sent as the pool list in reports; a name
     * stays here even after its pool is collected.
     */
    internal val downgradePoolNameSet: ConcurrentHashSet<String> = ConcurrentHashSet()

    //线程数量达到阈值，触发对某些线程池的降级
    private var downgradeThreadNum = -1
    //线程数量小于等于该值时，自动恢复当前已降级的线程池
    private var recoverThreadNum = -1

    /**
     * Holds the default instance until the first config change replaces it; the memory checks read
     * it on every tick.
     */
    private var downgradeConfig = DowngradeConfig()

    /**
     * No periodic checks happen before this runs, since the tick listener is attached only from
     * the config callback.
     */
    fun init() {
        XhsThreadLog.logInfo("ThreadPoolDowngradeManager.init()")
        ThreadPoolConfigManager.addConfigListener(object : ThreadPoolConfigManager.ConfigListener {
            override fun onConfigChanged() {
                if (XYUtilsCenter.isForeground) {
                    val exe = LightExecutor
                    XhsThreadLog.logDebug("ThreadPoolDowngradeManager.onConfigFinish, 1, enableDowngrade = ${exe.threadPoolConfig.downgradeConfig.enableDowngrade}, isHuaweiDevice = ${exe.isHuaweiDevice}, downgradeConfig.isValid() = ${exe.threadPoolConfig.downgradeConfig.isValid()}")
                }
                XhsThreadLog.logDebug("ThreadPoolDowngradeManager.onConfigFinish, 2")

                // An invalid config detaches the tick listener, stopping both thread and memory
                // checks; thresholds from the last valid config are left as they were.
                downgradeConfig = LightExecutor.threadPoolConfig.downgradeConfig
                if (!downgradeConfig.isValid()) {
                    CommonPeriodTaskManager.removeListener(taskExecutionListener)
                } else {
                    // Downgrade threshold is the config value raised to 450 in the background
                    // (floor 0 in the foreground) and capped at 470: background with config 300
                    // gives 450, foreground with 300 gives 300, and config 500 gives 470.
                    XhsThreadLog.logDebug("ThreadPoolDowngradeManager.onConfigFinish, 3")

                    //1.计算降级、恢复线程数
                    downgradeThreadNum = Math.max(
                        if (XYUtilsCenter.isForeground) 0 else 450,
                        downgradeConfig.downgradeThreadNum
                    ).let { Math.min(it, 470) }

                    // Same shape with a 420 background floor and a 450 cap, e.g. background config
                    // 400 gives 420; foreground state is read only here, so a later switch to
                    // background does not raise these floors.
                    recoverThreadNum = Math.max(
                        if (XYUtilsCenter.isForeground) 0 else 420,
                        downgradeConfig.recoverThreadNum
                    ).let { Math.min(it, 450) }

                    //2.计算本次是否需上报降级情况
                    needReportDowngradeApm = if (XYUtilsCenter.isDebugApp) {
                        // In a debug app, every transition is reported. Otherwise a one-time
                        // sample picks the answer for this config.
                        true
                    } else {
                        //根据采样率随机一次
                        XYThreadUtils.shouldSample(downgradeConfig.downgradeReportRatio)
                    }

                    //3.添加定时检测任务
                    CommonPeriodTaskManager.addListener(taskExecutionListener)
                }
            }
        })
    }

    //定时检测降级、恢复条件是否达成
    private val taskExecutionListener = object : CommonPeriodTaskManager.TaskExecutionListener {
        // Thread checks run only when isHuaweiDevice is true, while memory checks run on all
        // devices. Downgrade is tested before recover, and because each pair needs opposite flag
        // values, at most one of them fires per kind on each tick.
        override fun onTaskExecuted(executionCount: Int) {
            //只有huawei设备才尝试依据线程数触发降级、恢复
            if (LightExecutor.isHuaweiDevice) {
                if (shouldThreadDowngrade()) {
                    handleThreadDowngrade()
                } else if (shouldThreadRecover()) {
                    handleThreadRecover()
                }
            }

            //对所有设备依据内存使用情况触发降级、恢复
            val nowMemoryUsedRatio = XYThreadUtils.getMemoryUsageRatio()
            // The ratio is read once, so both checks judge the same sample.
            if (shouldMemoryDowngrade(nowMemoryUsedRatio)) {
                handleMemoryDowngrade()
            } else if (shouldMemoryRecover(nowMemoryUsedRatio)) {
                handleMemoryRecover()
            }
        }
    }

    //记录当前进程的线程数，方便上报apm使用
    private var threadCount = -1

    /**
     * Also refreshes threadCount, which reportPoolDowngrade later sends; when already downgraded
     * it skips the read and leaves it to shouldThreadRecover.
     */
    private fun shouldThreadDowngrade(): Boolean {
        if (threadDowngraded) {
            return false
        }

        threadCount = XYThreadUtils.getThreadCount(XYThreadUtils.getProcessId())
        // A threshold of 0 or below turns this check off; that can happen only in the foreground
        // with a non-positive config value. E.g. threshold 450 and 452 threads gives true.
        return if (downgradeThreadNum > 0 && threadCount >= downgradeThreadNum) {
            true
        } else {
            false
        }
    }

    private fun shouldThreadRecover(): Boolean {
        if (!threadDowngraded) {
            return false
        }

        threadCount = XYThreadUtils.getThreadCount(XYThreadUtils.getProcessId())
        XhsThreadLog.logInfo("needHandleThreadRecover, threadCount = $threadCount, recoverThreadNum = $recoverThreadNum")
        // Same non-positive rule; with recover 420, 430 threads keeps pools downgraded until the
        // count falls to 420 or fewer.
        return if (recoverThreadNum > 0 && threadCount <= recoverThreadNum) {
            true
        } else {
            false
        }
    }

    /**
     * Checks validity itself because its threshold comes straight from downgradeConfig, not from
     * precomputed fields.
     */
    private fun shouldMemoryDowngrade(memoryUsedRatio: Float): Boolean {
        if (memoryDowngraded) {
            return false
        }
        if (!downgradeConfig.isValid()) {
            return false
        }

        // E.g. downgrade ratio 0.85 and recover ratio 0.7: usage 0.9 triggers, and a later 0.75
        // neither recovers nor downgrades again, since the flag blocks this check.
        return if (memoryUsedRatio >= downgradeConfig.memoryUsedRatioWhenDowngrade) {
            true
        } else {
            false
        }
    }

    private fun shouldMemoryRecover(memoryUsedRatio: Float): Boolean {
        if (!memoryDowngraded) {
            return false
        }
        if (!downgradeConfig.isValid()) {
            return false
        }

        return if (memoryUsedRatio <= downgradeConfig.memoryUsedRatioWhenRecover) {
            true
        } else {
            false
        }
    }

    /**
     * Accepts a pool only with a non-empty name not yet registered and only if the pool's own
     * downgrade config is valid; unregistered pools are never paused or purged.
     */
    fun tryRegisterDowngradePool(threadPool: IThreadPool) {
        if (XYUtilsCenter.isForeground) {
            XhsThreadLog.logDebug("ThreadPoolDowngradeManager.tryRegisterDowngradePool, threadPool = ${threadPool.getPoolName()}, enableDowngrade = ${LightExecutor.threadPoolConfig.downgradeConfig.enableDowngrade}")
        }
        val poolName = threadPool.getPoolName()
        if (poolName.isNullOrEmpty()) {
            return
        }
        if (downgradePoolNameSet.contains(poolName)) {
            return
        }

        // Checked after the name tests, so a pool rejected here can register later under the same
        // name.
        if (!threadPool.getConfig().downgradeConfig.isValid()) {
            return
        }

        downgradePoolNameSet.add(poolName)
        downgradePools.add(WeakReference(threadPool))
    }

    private fun handleThreadDowngrade() {
        if (threadDowngraded) {
            return
        }
        // The flag is set before pools are touched, so a repeated call returns at the guard.
        threadDowngraded = true

        XhsThreadLog.logInfo("handleThreadDowngrade, 线程池开始降级, downgradePools size = ${downgradePools.size}")
        // Thread downgrade pauses pools; handleThreadRecover undoes it through threadRecover.
        downgradePools.forEach { it.get()?.pause() }

        reportPoolDowngrade(DowngradeType.THREAD_DOWNGRADE)
    }

    private fun handleThreadRecover() {
        if (!threadDowngraded) {
            return
        }
        threadDowngraded = false

        XhsThreadLog.logInfo("handleThreadRecover, 线程池开始降级后的恢复, downgradePools size = ${downgradePools.size}")
        downgradePools.forEach { it.get()?.threadRecover() }

        reportPoolDowngrade(DowngradeType.THREAD_RECOVER)
    }

    private fun handleMemoryDowngrade() {
        if (memoryDowngraded) {
            return
        }
        memoryDowngraded = true

        XhsThreadLog.logInfo("handleMemoryDowngrade, 内存告警，线程池开始降级, downgradePools size = ${downgradePools.size}")
        // Memory downgrade calls purge and its recovery calls memoryRecover, so the two kinds of
        // downgrade act through separate pool methods.
        downgradePools.forEach { it.get()?.purge() }

        reportPoolDowngrade(DowngradeType.MEMORY_DOWNGRADE)
    }

    /**
     * Public, unlike the other handlers, so it can be called outside the tick; the flag guard
     * makes a call while not downgraded do nothing.
     */
    fun handleMemoryRecover() {
        if (!memoryDowngraded) {
            return
        }
        memoryDowngraded = false

        XhsThreadLog.logInfo("handleMemoryRecover, 内存告警解除，线程池开始降级后的恢复, downgradePools size = ${downgradePools.size}")
        downgradePools.forEach { it.get()?.memoryRecover() }

        reportPoolDowngrade(DowngradeType.MEMORY_RECOVER)
    }

    /**
     * Always logs, but calls the callback only when this config's sample chose reporting and at
     * least one pool name is registered.
     */
    private fun reportPoolDowngrade(downgradeType: DowngradeType) {
        val dType = downgradeType.toString()
        XhsThreadLog.logInfo("reportPoolDowngrade, 1, downgradeType = $dType, needReportDowngradeApm = $needReportDowngradeApm, downgradePoolNameSet = ${downgradePoolNameSet.joinToString()}")

        if (!needReportDowngradeApm) {
            return
        }

        if (downgradePoolNameSet.size == 0) {
            return
        }
        XhsThreadLog.logInfo("reportPoolDowngrade, 2")
        // memoryUsedRatio is read again here, so it may differ from the value that triggered a
        // memory event.
        LightExecutor.callback.reportPoolDowngrade(
            ThreadPoolDowngradeInfo(
                downgradeType = downgradeType,
                threadCount = if (downgradeType == DowngradeType.THREAD_DOWNGRADE || downgradeType == DowngradeType.THREAD_RECOVER) {
                    // This is the value cached by the last should-check; memory events send -1
                    // instead.
                    threadCount
                } else {
                    -1
                },
                memoryUsedRatio = XYThreadUtils.getMemoryUsageRatio(),
                downgradePoolSet = downgradePoolNameSet,
                downgradleConfig = downgradeConfig
            )
        )
    }

    /**
     * Each callback only logs; nothing here changes the downgrade flags or touches pools.
     */
    class AppMemoryListener: ComponentCallbacks2 {
        override fun onConfigurationChanged(newConfig: Configuration) {
        }

        override fun onLowMemory() {
            XhsThreadLog.logInfo("AppMemoryListener.onLowMemory()")
        }

        override fun onTrimMemory(level: Int) {
            XhsThreadLog.logInfo("AppMemoryListener.onTrimMemory(), level = $level")
        }
    }

    private val appMemoryListener = AppMemoryListener()
}
