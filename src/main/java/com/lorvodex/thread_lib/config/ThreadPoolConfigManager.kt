/*
 * Holds the thread library's pool names and built-in pool configs, and applies a thread pool
 * configuration and a thread library configuration string to the live pools.
 * ApplyThreadPoolConfigInThread1 drives the flow. It first tries a local debug config and
 * otherwise uses the passed-in online config. It then parses the library config string on an
 * IMMEDIATE task to start periodic tasks and APM reporting, and finally notifies registered
 * listeners. Both pool-config paths compare configVersionCode with LightExecutor.defaultPoolSize:
 * below it, saved APM data is cleared and nothing is applied; otherwise doApplyConfig updates each
 * named pool.
 */
package com.lorvodex.thread_lib.config

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.lorvodex.robust.PatchProxy
import com.lorvodex.test.ConfigLoader
import com.lorvodex.test.FilePathManager
import com.lorvodex.thread_lib.apm.ThreadApmReport
import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolApmReport
import com.lorvodex.thread_lib.callback.AppLifecycle
import com.lorvodex.thread_lib.callback.FirstScreenManager
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.thread_lib.thread_pool.IThreadPool
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.thread_lib.thread_pool.downgrade.SingleThreadPoolDowngradeConfigBuilder
import com.lorvodex.thread_lib.thread_pool.expansion.ExpansionConfigBuilder
import com.lorvodex.thread_lib.tool.CommonPeriodTaskManager
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.thread_lib.utils.ThreadLibSp
import com.lorvodex.thread_lib.utils.XYThreadFileUtils
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmField

/**
 * Every method begins with a PatchProxy check. When the proxy reports the call as handled, the
 * method returns at once, or returns the proxy's result, without running its own body.
 */
object ThreadPoolConfigManager {

    /**
     * 是否已经安排了线程池的延迟恢复
     */
    @Volatile
    var initialized = false
        /**
         * Written only in ApplyThreadPoolConfigInThread1.invoke, and only from false to true. It
         * is never reset here, so later runs of that task do not post the delayed resume again.
         */
        private set

    /**
     * 是否上报过APM了
     */
    @Volatile
    private var apmReported: Boolean = false

    /**
     * Registered through addConfigListener and called by notifyListeners at the end of every
     * ApplyThreadPoolConfigInThread1 run, whether or not any pool config actually changed.
     */
    interface ConfigListener {
        fun onConfigChanged()
    }

    // 计算密集型
    val computeType = "compute"

    // IO密集型，短IO
    val shortIOType = "shortIO"

    // IO密集型，耗时较长的IO
    val longIOType = "longIO"

    // 耗时短，想尽快知道结果
    val immediateType = "immediate"

    // 串行执行
    val serialType = "serial"

    // 后台线程
    val bgType = "bg"

    // 新线程
    val newThreadType = "newThread"

    /**
     * Cold start counts as finished once the first screen is ready.
     */
    fun isColdStartFinished(): Boolean = FirstScreenManager.isFirstScreenReady

    // 不在任何线程池中运行的任务
    val noThreadPoolName = "noThreadPool"

    // 定时任务用
    @JvmField
    val scheduledType = "scheduled"

    // 耗时短，想尽快知道结果
    val immediateV2Type = "immediate_v2"

    // 长任务
    val longTaskType = "long_task"

    val defaultType = "default"

    // 网络请求
    val networkType = "network"

    // 图片加载线程池
    val frescoIoType = "fresco_io"

    val frescoHandoffType = "fresco_handoff"

    // 负责连接相关的网络请求
    val connectionType = "connection"

    val skynetType = "skynet"
    val skynetCoreType = "skynet_core"
    val skynetStartupType = "skynet_startup"

    val socketConnType = "socket_conn"
    val ipDialType = "ip_dial"

    val diskCacheType = "disk_cache"

    val frescoApmType = "fresco_apm"

    val dinaScreenType = "dina_screen"

    val rvPreloadType = "rv_preload"

    val dispatcherSerialDownloadType = "dispatcher_serial_download"
    val dispatcherDownloadType = "dispatcher_download"
    val trackStorageType = "track_storage"

    /**
     * A copy-on-write list, so notifyListeners iterates a snapshot. A listener added during a
     * notification is first called on the next pass, and the same listener added twice is called
     * twice.
     */
    private val configListeners = CopyOnWriteArrayList<ConfigListener>()

    /**
     * Holds the last non-empty library config string that was accepted. It starts empty, and
     * applyThreadLibConfig rejects empty input first, so the first real string always passes the
     * equality check.
     */
    private var lastThreadLibConfigStr = ""

    // ***************************************** 每个线程池对应的配置 start ********************************************************************
    // 缺省配置，用于没有配置对应的线程池时

    private var computeConfig = SingleThreadPoolConfig(computeType, 4, 4, 8, 128)
    private var shortIOConfig = SingleThreadPoolConfig(shortIOType, 10)
    private var longIOConfig = SingleThreadPoolConfig(longIOType, 10)
    private var bgConfig = SingleThreadPoolConfig(bgType, 3)
    private var immediateConfig = SingleThreadPoolConfig(immediateType, 10)

    var serialConfig = SingleThreadPoolConfig(serialType, 1, 1, 8, 256)
        private set
    var networkConfig = SingleThreadPoolConfig(networkType, 15, 15, 8, 512)
        private set
    var frescoIoConfig = SingleThreadPoolConfig(frescoIoType, 6, 5, 8, 512)
        private set
    var frescoHandoffConfig = SingleThreadPoolConfig(frescoHandoffType, 1, 1, 8, 512)
        private set

    var skynetConfig = SingleThreadPoolConfig(skynetType, 12, 12, 8, 512)
        private set

    var skynetCoreConfig = SingleThreadPoolConfig(skynetCoreType, 6, 6, 8, 512)
        private set

    var skynetStartupConfig = SingleThreadPoolConfig(skynetStartupType, 4, 4, 8, 512)
        private set

    var scheduledConfig = SingleThreadPoolConfig(scheduledType, 4, 8, Int.MAX_VALUE)
        private set

    var dinaScreenConfig = SingleThreadPoolConfig(dinaScreenType, 10, 10, 11, 5, 10)
        private set

    /**
     * The three builder-made configs (immediateV2, longTask, default) share keep-alive 6, queue
     * size Int.MAX_VALUE and the same downgrade and most expansion settings. They differ only in
     * maxWaitDurationMs (200, 1000 and 500) and in default using pool sizes of 20 instead of 10.
     */
    val immediateV2Config: SingleThreadPoolConfig = SingleThreadPoolConfigBuilder.newBuilder()
            .setThreadPoolName(immediateV2Type)
            .setColdStartCoreSize(10)
            .setNormalCoreSize(10)
            .setMaxPoolSize(10)
            .setKeepAliveTime(6)
            .setQueueSize(Int.MAX_VALUE)
            .setExpansionConfig(ExpansionConfigBuilder.newBuilder()
                    .maxWaitDurationMs(200)
                    .coreThreadExpansionCount(5)
                    .idleRecoveryTimeMs(3000)
                    .maxExpansionLevel(10)
                    .expansionReportRatio(0.001f)
                    .expansionKeepAliveTimeInSecond(3)
                    .minExpansionLevelForReportSnapshot(2)
                    .enableDynamicExpansion(true)
                    .build())
            .setDowngradeConfig(SingleThreadPoolDowngradeConfigBuilder.newBuilder()
                    .enableDowngrade(true) // 降级的时候，降低1档，队列降到最小
                    .decreaseLevelWhenDowngrade(1)
                    .downgradeKeepAliveTimeInSecond(2)
                    .downgradeQueueSize(512)
                    .build())
            .build()

    val longTaskConfig: SingleThreadPoolConfig = SingleThreadPoolConfigBuilder.newBuilder()
            .setThreadPoolName(longTaskType)
            .setColdStartCoreSize(10)
            .setNormalCoreSize(10)
            .setMaxPoolSize(10)
            .setKeepAliveTime(6)
            .setQueueSize(Int.MAX_VALUE)
            .setExpansionConfig(ExpansionConfigBuilder.newBuilder()
                    .maxWaitDurationMs(1000)
                    .coreThreadExpansionCount(5)
                    .idleRecoveryTimeMs(3000)
                    .maxExpansionLevel(10)
                    .enableDynamicExpansion(true)
                    .expansionReportRatio(0.001f)
                    .expansionKeepAliveTimeInSecond(3)
                    .minExpansionLevelForReportSnapshot(2)
                    .build())
            .setDowngradeConfig(SingleThreadPoolDowngradeConfigBuilder.newBuilder()
                    .enableDowngrade(true) // 降级的时候，降低1档，队列降到最小
                    .decreaseLevelWhenDowngrade(1)
                    .downgradeKeepAliveTimeInSecond(2)
                    .downgradeQueueSize(512)
                    .build())
            .build()

    val defaultConfig: SingleThreadPoolConfig = SingleThreadPoolConfigBuilder.newBuilder()
            .setThreadPoolName(defaultType)
            .setColdStartCoreSize(20)
            .setNormalCoreSize(20)
            .setMaxPoolSize(20)
            .setKeepAliveTime(6)
            .setQueueSize(Int.MAX_VALUE)
            .setExpansionConfig(ExpansionConfigBuilder.newBuilder()
                    .maxWaitDurationMs(500)
                    .coreThreadExpansionCount(5)
                    .idleRecoveryTimeMs(3000)
                    .maxExpansionLevel(10)
                    .expansionReportRatio(0.001f)
                    .expansionKeepAliveTimeInSecond(3)
                    .minExpansionLevelForReportSnapshot(2)
                    .enableDynamicExpansion(true)
                    .build())
            .setDowngradeConfig(SingleThreadPoolDowngradeConfigBuilder.newBuilder()
                    .enableDowngrade(true) // 降级的时候，降低1档，队列降到最小
                    .decreaseLevelWhenDowngrade(1)
                    .downgradeKeepAliveTimeInSecond(2)
                    .downgradeQueueSize(512)
                    .build())
            .build()

    // ***************************************** 每个线程池对应的配置 end ********************************************************************

    /**
     * 打印本地配置文件是否存在
     */
    private fun logLocalConfig() {
        // Only logs. It calls ConfigLoader.loadConfig and reports whether
        // FilePathManager.configFilePath exists, judged by whether the result is non-null; nothing
        // is applied here.
        if (PatchProxy.proxyVoid0Para(this, ThreadPoolConfigManager::class.java, 32974)) {
            return
        }
        val localThreadPoolConfig = ConfigLoader.loadConfig()
        if (localThreadPoolConfig != null) {
            XhsThreadLog.logDebug("loadLocalConfig(), 1, localThreadPoolConfig is not null, ${FilePathManager.configFilePath}文件存在")
        } else {
            XhsThreadLog.logDebug("loadLocalConfig(), 2, localThreadPoolConfig is null, configFlag = ${LightExecutor.configFlag}, " +
                    "${FilePathManager.configFilePath}文件不存在")
        }
    }

    /**
     * 通知相关工具类, 配置已经更新
     */
    fun notifyListeners() {
        if (PatchProxy.proxyVoid0Para(this, ThreadPoolConfigManager::class.java, 32969)) {
            return
        }
        // Runs each listener synchronously on the calling thread, in registration order.
        for (listener in configListeners) {
            listener.onConfigChanged()
        }
    }

    /**
     * 配置版本低于线程库版本时，清除旧的数据并使用默认配置
     */
    private fun handleVersionUpgrade(threadPoolConfig: ThreadPoolConfig) {
        if (PatchProxy.proxyVoid1Para(threadPoolConfig, this, ThreadPoolConfigManager::class.java, 32982)) {
            return
        }
        // Does not apply the given config, so pools keep whatever config they already have. It
        // wipes saved thread APM info by writing an empty string under thread_apm_info, clears
        // saved pool APM info and task info files, then calls LightExecutor.callback.
        XhsThreadLog.logDebug("LightExecutor.onThreadLibVersionUpgrade()")
        // 清除apm属性
        ThreadApmReport.run { ThreadLibSp.putString("thread_apm_info", "") }
        ThreadPoolApmReport.clearSavedThreadPoolApmInfo()
        XYThreadFileUtils.deleteAllTaskInfoFiles()
        LightExecutor.callback.onThreadLibVersionUpgrade()

        // The toast and detailed log appear only in debug builds; the clean-up above runs in every
        // build.
        if (XYUtilsCenter.isDebug) {
            XYThreadHelper.showToastAsync("当前配置版本低于线程库版本，所以使用默认配置，并清除旧的配置，线程库版本为${LightExecutor.defaultPoolSize}, " +
                    "当前配置版本为${threadPoolConfig.configVersionCode}")
            XhsThreadLog.logDebug("onThreadLibVersionUpgrade(), 因为当前配置版本低于线程库版本，所以使用默认配置, " +
                    "threadPoolConfig.configVersionCode = ${threadPoolConfig.configVersionCode}, " +
                    "THREAD_LIB_VERSION_CODE = ${LightExecutor.defaultPoolSize}")
        }
    }

    /**
     * 开启线程库的apm以及线程池的apm监控
     */
    private fun reportThreadLibApm(threadLibConfig: ThreadLibConfig) {
        if (PatchProxy.proxyVoid1Para(threadLibConfig, this, ThreadPoolConfigManager::class.java, 32967)) {
            return
        }
        // Both conditions must hold. If shouldReportApm is false, apmReported stays false and a
        // later call checks again; once this branch runs, apmReported becomes true and every later
        // call in the process takes the else branch.
        if (!apmReported && shouldReportApm()) {
            // 上报保存的线程apm信息
            if (!XYUtilsCenter.isDebugApp) {
                // In debug-app builds only the saved thread APM report is skipped; the saved pool
                // APM report below still runs.
                ThreadApmReport.reportSavedThreadApmInfo()
            }
            ThreadPoolApmReport.reportSavedThreadPoolApmInfo()

            // 随机数
            val randomValue = (100 * Math.random()).toInt()
            // 设置ready标记
            LightExecutor.initReady = XYUtilsCenter.isDebug || (threadLibConfig.threadApmRatio > randomValue)
            // 设置线程池标记
            LightExecutor.isPaused = threadLibConfig.threadPoolApmRatio > randomValue

            // randomValue above lies in 0..99, and initReady and isPaused each compare their own
            // ratio against the same draw. A ratio of 30 passes for draws 0..29, about 30 percent
            // of processes; 0 never passes and 100 or more always passes. Debug builds force
            // initReady to true regardless.
            if (XYUtilsCenter.isDebug) {
                XhsThreadLog.logDebug("reportThreadLibApm(), 2, threadApmRatio = ${threadLibConfig.threadApmRatio}, " +
                        "threadPoolApmRatio = ${threadLibConfig.threadPoolApmRatio}, randomValue = $randomValue")
            }

            // 设置ready标记之后，进行冷启动监控
            // 只有debug模式或者该条件成立才上传apm
            if (LightExecutor.initReady && !XYUtilsCenter.isDebugApp) {
                // Both reports and the repeating mUpdateThreadApmInfoRunnable task start only
                // here. A process whose draw fails never schedules the periodic update.
                ThreadApmReport.reportColdStartThreadApmInfo()
                ThreadPoolApmReport.reportLiveThreadPoolApmInfo()

                // 定时任务
                LightExecutor.scheduleAtFixedRate(AppLifecycle.mUpdateThreadApmInfoRunnable, 100, 10000)
            }

            // Set even when the draw failed, so the once-per-process limit does not depend on the
            // random outcome.
            apmReported = true
        } else {
            if (XYUtilsCenter.isDebug) {
                XhsThreadLog.logTagged("ThreadApmReport", "reportThreadLibApm, 1, 间隔时间太短，不上报线程库和线程池的apm")
            }
        }
    }

    /**
     * 获取到threadPoolConfig, 并应用
     */
    private fun applyOnlineConfig(threadPoolConfig: ThreadPoolConfig?) {
        if (PatchProxy.proxyVoid1Para(threadPoolConfig, this, ThreadPoolConfigManager::class.java, 32951)) {
            return
        }
        XhsThreadLog.logDebug("applyOnlineConfig(threadPoolConfig), 1")
        // A null config returns here, leaving pools, presetPoolNames and
        // LightExecutor.threadPoolConfig unchanged.
        if (threadPoolConfig == null) {
            XhsThreadLog.logDebug("applyOnlineConfig(), 2, 线上配置为空，使用默认配置")
            return
        }
        if (XYUtilsCenter.isDebug) {
            Log.d("XhsThread", "applyOnlineConfig(), 3, 最终使用的线上配置, threadPoolConfig = $threadPoolConfig")
        }

        // 如果配置的版本低于线程库本身，则重新设置为默认配置
        if (threadPoolConfig.configVersionCode < LightExecutor.defaultPoolSize) {
            XhsThreadLog.logDebug("applyOnlineConfig(), 4, 配置版本低于线程库版本，配置不生效")
            // Example: with defaultPoolSize 5, a configVersionCode of 4 lands here and is
            // discarded, while 5 or higher goes to doApplyConfig.
            handleVersionUpgrade(threadPoolConfig)
        } else {
            if (XYUtilsCenter.isDebug) {
                XhsThreadLog.logDebug("applyOnlineConfig, 5, 当前配置版本和线程库版本一致，使用线上配置")
            }
            doApplyConfig(threadPoolConfig)
        }
        XhsThreadLog.logDebug("applyOnlineConfig, 6, applyOnlineConfig end")
    }

    /**
     * 应用线程库配置
     */
    private fun applyThreadLibConfig(threadLibConfigStr: String?) {
        if (PatchProxy.proxyVoid1Para(threadLibConfigStr, this, ThreadPoolConfigManager::class.java, 32963)) {
            return
        }
        XhsThreadLog.logDebug("applyThreadLibConfig, 1")
        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logTagged("ThreadApmReport", "applyThreadLibConfig, 2, threadLibConfigStr = $threadLibConfigStr")
        }
        // Null or empty input returns without touching lastThreadLibConfigStr, so a later
        // non-empty string is still accepted.
        if (threadLibConfigStr == null || threadLibConfigStr.isEmpty()) {
            return
        }

        // An identical string is skipped, so repeated runs with an unchanged config do not restart
        // periodic tasks or APM reporting.
        if (lastThreadLibConfigStr == threadLibConfigStr) {
            return
        }

        // Recorded before the task is dispatched, so this same string is skipped later even if
        // parsing inside the task throws.
        lastThreadLibConfigStr = threadLibConfigStr
        LightExecutor.dispatchNamedFunction("reportSavedThreadApmInfo", TaskType.IMMEDIATE, object : Function0<Unit> {
            override fun invoke() {
                if (PatchProxy.proxyVoid0Para(this, javaClass, 32774)) {
                    return
                }
                // Parsing happens inside the dispatched task, followed by
                // CommonPeriodTaskManager.start and then the APM step.
                val currentThreadLibConfig: ThreadLibConfig = GsonUtils.gson.fromJson(threadLibConfigStr, object : TypeToken<ThreadLibConfig>() {}.type)
                CommonPeriodTaskManager.start(currentThreadLibConfig)
                reportThreadLibApm(currentThreadLibConfig)
            }
        })
    }

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private const val ONE_DAY_MILLI = 24L * 60 * 60 * 1000

    /**
     * 间隔时间是大于一天吗？是的话，可以上报apm
     */
    private fun shouldReportApm(): Boolean {
        val result = PatchProxy.proxy0Para(this, ThreadPoolConfigManager::class.java, 32971)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val now = System.currentTimeMillis()
        // The default of 0 stands for no recorded report, so the first check always passes.
        val lastReportTime = ThreadLibSp.getLong("key_last_thread_apm_report_time", 0L)

        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logTagged("ThreadApmReport", "checkReportInterval, lastReportTime = ${XYThreadUtils.formatTime(lastReportTime)}, 两次上报的间隔时间为: ${(now - lastReportTime) / 1000} 秒")
        }
        // Example: a report 23 hours ago gives 82,800,000 < 86,400,000 and returns false, while
        // exactly 24 hours returns true. A clock set back before lastReportTime gives a negative
        // difference and false.
        return now - lastReportTime >= ONE_DAY_MILLI
    }

    /**
     * 应用config
     */
    private fun doApplyConfig(threadPoolConfig: ThreadPoolConfig?) {

        if (PatchProxy.proxyVoid1Para(threadPoolConfig, this, ThreadPoolConfigManager::class.java, 32988)) {
            return
        }
        XhsThreadLog.logDebug("doApplyConfig(), 1")
        if (threadPoolConfig == null) {
            return
        }

        // 去掉在配置中配置了对应的名称
        XYThreadPools.presetPoolNames.removeAll(threadPoolConfig.configurableThreadPoolNameSet)
        // Names in configurableThreadPoolNameSet were just removed from presetPoolNames. This
        // makes those pools eligible for the per-pool update below and for the delayed resume. The
        // config is then stored even if its map is empty, so findPoolConfig and
        // tryApplyDynamicConfig read it later.
        LightExecutor.threadPoolConfig = threadPoolConfig

        XhsThreadLog.logDebug("doApplyConfig(), 2")
        // A null or empty map returns here, so LightExecutor.monitorIntervalMs keeps its old
        // value. Otherwise, after the loop it becomes at least 1000: a minWaitTimeForReportSentry
        // of 200 gives 1000, and 5000 stays 5000.
        if (threadPoolConfig.threadPoolConfigMap == null || threadPoolConfig.threadPoolConfigMap.size == 0) {
            return
        }

        XhsThreadLog.logDebug("doApplyConfig(), 3, threadPoolConfig.threadPoolConfigMap.size = " + threadPoolConfig.threadPoolConfigMap.size)
        // 接着读取线程池的配置
        val iterator = threadPoolConfig.threadPoolConfigMap.entries.iterator()

        while (iterator.hasNext()) {
            val entry = iterator.next()
            val threadPoolName = entry.key
            val singleThreadPoolConfig = entry.value

            // 根据线程池名称找到线程池
            val threadPool = XYThreadHelper.getThreadPoolByName(threadPoolName)
            // Map entries naming a pool that XYThreadHelper cannot find are skipped and do not
            // stop the loop.
            if (threadPool == null) {
                XhsThreadLog.logDebug("doApplyConfig(), 4, threadPoolName = $threadPoolName, threadPool is null")
                continue
            }
            // Each pool is updated inside its own try block, so an exception from one pool is
            // logged and the remaining entries are still applied.
            try {
                if (!XYThreadPools.presetPoolNames.contains(threadPoolName)) {
                    XhsThreadLog.logDebug("doApplyConfig(), 5, $threadPoolName 不在 mNonconfigThreadPoolNameSet 中，应用线程池参数配置")
                    // The pool is first updated from the entry, then its own resulting config is
                    // passed back through setConfig.
                    threadPool.updateThreadPoolConfig(singleThreadPoolConfig)
                    threadPool.setConfig(threadPool.getConfig())
                } else {
                    XhsThreadLog.logDebug("doApplyConfig(), 6, $threadPoolName 在 mNonconfigThreadPoolNameSet 中，不应用线程池参数配置")
                }
            } catch (throwable: Throwable) {
                XhsThreadLog.logException(throwable)
            }
        }

        // 顺便也设置一下APM数据回传的间隔时间
        LightExecutor.monitorIntervalMs = Math.max(1000L, threadPoolConfig.minWaitTimeForReportSentry)
    }

    /**
     * Looks up LightExecutor.threadPoolConfig, the config stored by doApplyConfig, and not the
     * built-in configs of this object. It returns null when nothing is stored, the map is null or
     * empty, or the name has no entry.
     */
    private fun findPoolConfig(threadPoolName: String): SingleThreadPoolConfig? {
        val result = PatchProxy.proxy1Para(threadPoolName, this, ThreadPoolConfigManager::class.java, 32979)
        if (result.isSupported) {
            return result.result as SingleThreadPoolConfig?
        }

        val threadPoolConfig = LightExecutor.threadPoolConfig ?: return null

        if (threadPoolConfig.threadPoolConfigMap == null || threadPoolConfig.threadPoolConfigMap.size == 0) {
            return null
        }

        // 找到匹配的
        val singleThreadPoolConfig = threadPoolConfig.threadPoolConfigMap[threadPoolName]
        // Writes the map key into the entry object itself, so the returned config carries the pool
        // name. The change is visible to anything else holding that map.
        singleThreadPoolConfig?.threadPoolName = threadPoolName
        return singleThreadPoolConfig
    }

    /**
     * 动态更新指定的线程池配置
     *
     * @param threadPoolName 线程池名字
     */
    fun tryApplyDynamicConfig(threadPoolName: String) {
        if (PatchProxy.proxyVoid1Para(threadPoolName, this, ThreadPoolConfigManager::class.java, 32918)) {
            return
        }
        val threadPoolConfig = LightExecutor.threadPoolConfig ?: return

        // 如果配置的版本低于线程库本身，则配置不生效
        if (threadPoolConfig.configVersionCode < LightExecutor.defaultPoolSize) {
            // Uses the same version gate as applyOnlineConfig, but a stale config only returns
            // here; handleVersionUpgrade is not called.
            XhsThreadLog.logDebug("tryApplyDynamicThreadPoolConfig(), 0, 配置版本低于线程库版本，配置不生效")
            return
        }
        XhsThreadLog.logDebug("tryApplyDynamicThreadPoolConfig, 1, threadPoolName = $threadPoolName")
        val singleThreadPoolConfig = findPoolConfig(threadPoolName) ?: return
        XhsThreadLog.logDebug("tryApplyDynamicThreadPoolConfig, 2, threadPoolName = $threadPoolName")
        val threadPool = XYThreadHelper.getThreadPoolByName(threadPoolName)

        if (threadPool == null) {
            return
        }
        // Unlike doApplyConfig, this applies one pool only, ignores presetPoolNames, and calls
        // setConfig directly without updateThreadPoolConfig.
        threadPool.setConfig(singleThreadPoolConfig)
        XhsThreadLog.logDebug("tryApplyDynamicThreadPoolConfig, 3, threadPoolName = $threadPoolName")
    }

    /**
     * Adding does not deduplicate, and a listener added during notifyListeners is first called on
     * the next notification.
     */
    fun addConfigListener(configListener: ConfigListener) {
        if (PatchProxy.proxyVoid1Para(configListener, this, ThreadPoolConfigManager::class.java, 32915)) {
            return
        }
        configListeners.add(configListener)
    }

    /**
     * 应用开发者本地设置的配置，专供给开发者使用
     *
     * @return true 生效；false 没有生效
     */
    private fun applyLocalConfigForDebug(): Boolean {
        val result = PatchProxy.proxy0Para(this, ThreadPoolConfigManager::class.java, 32959)
        if (result.isSupported) {
            return result.result as Boolean
        }
        XhsThreadLog.logDebug("applyLocalConfigForDebug(), 1")
        // 正式包不加载本地配置
        if (!XYUtilsCenter.isDebug) {
            XhsThreadLog.logDebug("applyLocalConfigForDebug(), 2, 非debug包，不应用本地配置")
            return false
        }

        logLocalConfig()

        XhsThreadLog.logDebug("applyLocalConfigForDebug(), 3")
        // Reads ConfigLoader.cachedConfig, a separate property from the loadConfig result logged
        // just above.
        val localThreadPoolConfig = ConfigLoader.cachedConfig
        if (localThreadPoolConfig == null) {
            XhsThreadLog.logDebug("applyLocalConfigForDebug(), 4, debug包，没有本地配置，准备使用线上配置或者默认配置")
            return false
        }
        if (!localThreadPoolConfig.localConfigEnabled) {
            XhsThreadLog.logDebug("applyLocalConfigForDebug(), 5, localThreadPoolConfig.localConfigEnabled为false，不使用本地配置")
            return false
        }

        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logDebug("applyLocalConfigForDebug(), 6, localThreadPoolConfig.configVersionCode = ${localThreadPoolConfig.configVersionCode}, " +
                    "LightExecutor.THREAD_LIB_VERSION_CODE = ${LightExecutor.defaultPoolSize}")
        }

        // 如果配置的版本低于线程库本身，则重新设置为默认配置
        if (localThreadPoolConfig.configVersionCode < LightExecutor.defaultPoolSize) {
            XhsThreadLog.logDebug("applyLocalConfigForDebug(), 7, 配置版本低于线程库版本，配置不生效")
            handleVersionUpgrade(localThreadPoolConfig)
        } else {
            XhsThreadLog.logDebug("applyLocalConfigForDebug(), 8, debug包，有本地配置, localThreadPoolConfig = $localThreadPoolConfig")
            XYThreadHelper.showToastAsync("线程库使用的是本地配置")
            doApplyConfig(localThreadPoolConfig)
        }

        XhsThreadLog.logDebug("applyLocalConfigForDebug(), 9, applyLocalConfigForDebug end")

        // Returns true whenever an enabled local config exists, even when the version check
        // rejected it. The caller then skips the online config entirely.
        return true
    }

    /**
     * 应用本地配置或线上配置，以及线程库配置
     */
    class ApplyThreadPoolConfigInThread1 : Function0<Unit> {

        /**
         * The caller sets config and threadLibConfigStr before invoke runs. A null config makes
         * the online step only log, and a null or empty string makes the library step return
         * early.
         */
        var config: ThreadPoolConfig? = null

        var threadLibConfigStr: String? = null

        override fun invoke() {
            if (PatchProxy.proxyVoid0Para(this, ApplyThreadPoolConfigInThread1::class.java, 32809)) {
                return
            }
            // Order matters. The local debug config takes precedence over the online one; library
            // config and listeners come after pool configs, so listeners see the updated
            // LightExecutor.threadPoolConfig.
            try {
                // debug包加载本地配置
                if (!applyLocalConfigForDebug()) {
                    // 线上包，或者debug包没有本地配置的情况下
                    applyOnlineConfig(config)
                }

                XhsThreadLog.logDebug("applyThreadPoolConfigInThread, 1, going to apply applyThreadLibConfig")
                applyThreadLibConfig(threadLibConfigStr)

                // 通知监听者
                notifyListeners()
            } catch (throwable: Throwable) {
                XhsThreadLog.logErrorWithCause("applyThreadPoolConfigInThread, 2, applyThreadPoolConfigInThread发生了异常", throwable)
            }

            // Sits outside the try block, so the delayed resume is still scheduled when any apply
            // step threw.
            if (!initialized) {
                initialized = true
                // 延迟一段时间，再让线程池执行
                LightExecutor.postDelayedFunctionOnMain(LightExecutor.threadLibInitParams.coldStartDuration * 1000L, object : Function0<Unit> {
                    override fun invoke() {
                        if (PatchProxy.proxyVoid0Para(this, javaClass, 32787)) {
                            return
                        }
                        // Runs on the main thread after coldStartDuration seconds; a value of 5
                        // gives a 5000 ms delay. allPools is copied first, so the loop walks a
                        // fixed snapshot of the pools that exist at that moment.
                        val size = XYThreadPools.allPools.size
                        val mockList = ArrayList<IThreadPool>(size)
                        mockList.addAll(XYThreadPools.allPools)
                        val iterator = mockList.iterator()
                        while (iterator.hasNext()) {
                            val entry = iterator.next()
                            val name = entry.getPoolName()
                            // 恢复不在 mNonconfigThreadPoolNameSet 中的线程池
                            if (!XYThreadPools.presetPoolNames.contains(name)) {
                                // Only pools whose names are not in presetPoolNames are resumed.
                                // Names removed by doApplyConfig's removeAll therefore get
                                // resumed, and preset names still in the set are left as they are.
                                entry.resume()
                            }
                        }
                    }
                })
            }
        }
    }
}
