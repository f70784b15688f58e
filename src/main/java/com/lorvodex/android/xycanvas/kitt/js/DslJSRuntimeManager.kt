/*
 * Maps a caller's biz type (a business line or URL) to a shared or isolated DslJSRuntimeWrapper,
 * and reclaims isolated wrappers that stay idle. On first access to the object, the config is
 * loaded, and the heartbeat task is scheduled only when isolation is enabled. Callers obtain
 * wrappers through getRuntimeWrapperForBiz, which matches the biz type against configured regex
 * patterns, falls back to DEFAULT, and stamps lastCheckTimestamps. The heartbeat compares those
 * stamps with per-pattern intervals and destroys wrappers that have no active clients. Creation
 * and the final reclaim check both hold the object's monitor, so an acquisition cannot race a
 * destroy of the same key.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.devicelevel.DeviceLevelUtils
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * 管理JS Runtime实例，支持基于业务类型的运行时隔离
 */
object DslJSRuntimeManager {
    private const val TAG = "DslJSRuntimeManager"
    /**
     * Key for every biz type that matches no pattern; the heartbeat never reclaims it, though
     * destroyRuntimeForBiz and clearRuntime can still remove it.
     */
    private const val DEFAULT_SHARED = "DEFAULT"

    // 线程安全的集合
    private val configuredBizTypes: MutableSet<String> =
        Collections.newSetFromMap(ConcurrentHashMap())

    //线程安全的map
    private val runtimeMap = ConcurrentHashMap<String, DslJSRuntimeWrapper>()

    // 每个业务类型的心跳检测间隔（毫秒）
    private val bizHeartbeatIntervals = ConcurrentHashMap<String, Long>()

    // 上次心跳检测时间
    private val lastCheckTimestamps = ConcurrentHashMap<String, Long>()

    // 是否启用多Runtime隔离
    @Volatile
    private var enableMultiBizIsolation: Boolean = false

    /**
     * loadConfig must run first because startHeartbeatMonitor reads enableMultiBizIsolation; if
     * the order were swapped, the flag would still be false and the monitor would never be
     * scheduled.
     */
    init {
        loadConfig()
        startHeartbeatMonitor()
    }

    /**
     * 启动心跳监控，定期检测并清理空闲的Runtime
     */
    private fun startHeartbeatMonitor() {
        // when disable fallback to shared runtime mechanism
        if (!enableMultiBizIsolation) {
            // loadConfig is called only from the object's init, so when isolation is off at
            // startup, no runtime is ever auto-destroyed.
            return
        }

        // Idleness is only observed when this task runs, so a runtime can outlive its configured
        // interval by up to one scheduling period.
        LightExecutor.scheduleFixedDelayNamed(
            "dsl_runtime_heartbeat",
            20 * 1000L,
            60 * 1000L
        ) { checkAndCleanIdleRuntimes() }
        Logger.logInfo(TAG) {
            "Heartbeat monitor started"
        }
    }

    /**
     * 检测和清理空闲的Runtime
     */
    private fun checkAndCleanIdleRuntimes() {
        // Wraps the whole pass so that a failure is logged instead of being thrown out of the
        // scheduled task.
        try {
            // when disable fallback to shared runtime mechanism
            if (!enableMultiBizIsolation) {
                return
            }
            // Taken once per pass, so every runtime in this scan is measured against the same
            // instant.
            val currentTime = System.currentTimeMillis()
            val idleRuntimes: MutableList<String> = ArrayList()

            // 遍历所有runtime，检查是否空闲
            for ((bizType, runtime) in runtimeMap.entries) {
                if (DEFAULT_SHARED == bizType) {
                    // 默认共享runtime不回收
                    continue
                }

                // 获取该业务类型的心跳间隔配置
                val heartbeatInterval = bizHeartbeatIntervals[bizType]
                // A pattern configured with 0 or a negative interval, or a key with no interval at
                // all, is kept until it is destroyed explicitly.
                if (heartbeatInterval == null || heartbeatInterval <= 0) {
                    // 没有配置心跳或配置无效，跳过检测
                    continue
                }

                // 检查是否有活跃客户端
                if (runtime.hasActiveClients()) {
                    // 有活跃客户端，更新检测时间
                    lastCheckTimestamps[bizType] = currentTime
                    Logger.logDebug(TAG) {
                        "Runtime for biz: $bizType has active clients, reset idle timer"
                    }
                } else {
                    // 无活跃客户端，检查空闲时间是否超过阈值
                    var lastCheckTime = lastCheckTimestamps[bizType]
                    // A missing stamp, for example after destroyRuntimeForBiz removed it, starts
                    // the idle clock now, so the runtime gets at least one full interval.
                    if (lastCheckTime == null) {
                        val newTimestamp = currentTime
                        // putIfAbsent returns a stamp that another thread stored in the meantime,
                        // and that stamp is the one used.
                        lastCheckTime = lastCheckTimestamps.putIfAbsent(bizType, newTimestamp)
                        if (lastCheckTime == null) {
                            lastCheckTime = newTimestamp
                        }
                    }
                    // Example: with an interval of 300000, a last stamp at 1000000 and a check at
                    // 1250000 give 250000, so the runtime is kept; a check at 1310000 gives 310000
                    // and queues it.
                    val idleDuration = currentTime - lastCheckTime
                    if (idleDuration >= heartbeatInterval) {
                        Logger.logInfo(TAG) {
                            "Runtime for biz: $bizType has been idle for ${idleDuration}ms (threshold: ${heartbeatInterval}ms), will destroy"
                        }
                        // Destruction is deferred until the scan over runtimeMap has finished.
                        idleRuntimes.add(bizType)
                    }
                }
            }

            // 清理空闲的runtime
            for (bizType in idleRuntimes) {
                try {
                    Logger.logInfo(TAG) {
                        "Auto destroying idle runtime for biz: $bizType"
                    }
                    // Re-checks under the same monitor that getRuntimeWrapperForKey holds, so an
                    // acquisition or a new client after the scan cancels the reclaim.
                    val idleWrapper = synchronized(this) {
                        val lastUsed = lastCheckTimestamps[bizType]
                        // A missing interval becomes 0, so only the active-client test can stop
                        // removal.
                        val interval = bizHeartbeatIntervals[bizType] ?: 0L
                        if (lastUsed != null && System.currentTimeMillis() - lastUsed < interval) null
                        else runtimeMap[bizType]?.takeIf { !it.hasActiveClients() }?.also {
                            // Removed from the map before destroy, so the next acquisition for
                            // this key builds a fresh wrapper instead of receiving a dying one.
                            runtimeMap.remove(bizType)
                            lastCheckTimestamps.remove(bizType)
                        }
                    }
                    // Called outside the lock so that a slow teardown does not block acquisitions
                    // for other biz types.
                    idleWrapper?.destroy()
                } catch (e: Throwable) {
                    // Caught per runtime, so one failed destroy does not stop the remaining idle
                    // runtimes from being processed.
                    Logger.logError(TAG, e) {
                        "Failed to auto destroy runtime for biz: $bizType, error: ${e.message}"
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) {
                "Error in heartbeat check: ${e.message}"
            }
        }
    }


    /**
     * Compiles each pattern on every call and returns the first one whose regex matches anywhere
     * in bizType; for example, "goods_shop_v2" matches the pattern "shop". The set is backed by a
     * ConcurrentHashMap, so when several patterns match, the winner does not follow config order.
     */
    private fun getActualBizType(bizType: String): String {
        // An empty biz type skips matching and resolves straight to DEFAULT.
        if (bizType.isNotEmpty()) {
            for (configuredBizType in configuredBizTypes) {
                try {
                    val pattern = Regex(configuredBizType)
                    if (pattern.containsMatchIn(bizType)) {
                        // 正则表达式匹配成功
                        Logger.logDebug(TAG) {
                            "BizType '$bizType' matched pattern '$configuredBizType'"
                        }
                        return configuredBizType
                    }
                } catch (e: Exception) {
                    // 正则表达式错误，记录但继续尝试其他配置
                    Logger.logError(
                        TAG,
                        e
                    ) {
                        "Invalid regex pattern: $configuredBizType"
                    }
                }
            }
        }
        // 正则匹配没有成功，使用默认共享
        Logger.logDebug(TAG) {
            "BizType '$bizType' not matched any pattern, use DEFAULT"
        }
        // Also reached when no patterns are loaded, for example after loadConfig failed.
        return DEFAULT_SHARED
    }

    /**
     * 加载多Runtime配置
     */
    private fun loadConfig() {
        try {
            // Fetched once; the shown code has no path that reloads it.
            val config = DslExpUtils.getMutiJSRuntimeConfig()
            // 多runtime可用的最小设备等级，使用者以此判断，当前设备是否支持多jsruntime隔离
            val currentDeviceLevel: Int = DeviceLevelUtils.getDeviceLevel(XYUtilsCenter.getTopActivityOrApp()).level.value
            // Both conditions are required: with a minimum of 3 and a device level of 2, isolation
            // stays off even when config.enable is true.
            enableMultiBizIsolation =
                config.enable && currentDeviceLevel >= config.minDeviceLevel
            configuredBizTypes.clear()
            bizHeartbeatIntervals.clear()

            // 识别业务类型或者url正则匹配，解析心跳配置
            for (map in config.bizJsRuntimeList) {
                // Patterns are loaded whatever the enable flag is, so getActualBizType and init
                // still route work to per-pattern wrappers when isolation is off.
                for ((key, value) in map) {
                    val bizType = key
                    val heartbeatInterval = value.toLong()
                    // The key serves both as the regex and as the runtime key in runtimeMap. A key
                    // repeated in a later map keeps one set entry but takes the later interval.
                    configuredBizTypes.add(bizType)
                    bizHeartbeatIntervals[bizType] = heartbeatInterval
                }
            }
            Logger.logInfo(TAG) {
                "Loaded multi runtime config, config.enable : ${config.enable}" +
                        ",final enable: $enableMultiBizIsolation, currentLevel: $currentDeviceLevel" +
                        ",  minRequiredLevel: ${config.minDeviceLevel}, " +
                        "Biz patterns: ${configuredBizTypes.joinToString()}, " +
                        "Heartbeat intervals: ${
                            bizHeartbeatIntervals.entries.joinToString { (k, v) -> "$k=${v}ms" }
                        }"
            }
        } catch (e: Exception) {
            Logger.logError(TAG, e) {
                "Failed to load multi runtime config: ${e.message}"
            }
        }
    }

    /**
     * Covers only the wrappers currently in runtimeMap, shared and isolated alike.
     */
    fun checkAllJSMemoryLeak() {
        Logger.logInfo(TAG) {
            "Checking memory leak for all runtimes, count: ${runtimeMap.size}"
        }
        for (runtime in runtimeMap.values) {
            runtime.checkJSMemoryLeak()
        }
    }

    fun checkAndInit(bizType: String, callback: ((Int) -> Unit)? = null) {
        // Creates the wrapper if it is missing and resets its idle timer before delegating.
        getRuntimeWrapperForBiz(bizType).checkAndInit(callback)
    }

    fun clearRuntime(bizType: String) {
        val actualBizType = getActualBizType(bizType)
        // Unlike destroyRuntimeForBiz, this only drops the map entry: the wrapper is not destroyed
        // and its idle stamp remains.
        val wrapper = runtimeMap.remove(actualBizType)
        if (wrapper != null) {
            Logger.logInfo(TAG) {
                "Cleared runtime for biz: $actualBizType"
            }
        }
    }

    /**
     * 强制销毁指定业务类型的Runtime
     * 用于业务按需销毁，释放资源
     *
     * @param bizType 业务类型
     */
    fun destroyRuntimeForBiz(bizType: String) {
        // Resolution works at pattern level, so destroying "goods_shop_v2" removes the "shop"
        // runtime that every matching biz type shares.
        val actualBizType = getActualBizType(bizType)
        // The atomic remove lets only one concurrent caller obtain and destroy the wrapper.
        val wrapper = runtimeMap.remove(actualBizType)
        if (wrapper != null) {
            try {
                wrapper.destroy()
                Logger.logInfo(TAG) {
                    "Force destroyed runtime for biz: $actualBizType (requested: $bizType),left runtime size ${runtimeMap.size}"
                }
            } catch (e: Exception) {
                Logger.logError(TAG, e) {
                    "Failed to destroy runtime for biz: $actualBizType, error: ${e.message}"
                }
                // Rethrown after logging; the wrapper is already out of the map, and the stamp
                // removal below does not run on this path.
                throw e
            }
        } else {
            Logger.logDebug(TAG) {
                "Runtime for biz: $actualBizType not found, cannot destroy"
            }
        }
        // check remove lastCheckTimestamps
        lastCheckTimestamps.remove(actualBizType)
    }

    /**
     * 根据业务类型获取对应的DslJSRuntimeWrapper
     * 如果未配置该业务类型，则使用共享runtime
     *
     * @param bizType 业务类型（格式：业务线或者url）
     * @return 对应的运行时实例
     */
    fun getRuntimeWrapperForBiz(bizType: String): DslJSRuntimeWrapper {
        return getRuntimeWrapperForKey(getActualBizType(bizType), bizType)
    }

    @Synchronized
    private fun getRuntimeWrapperForKey(actualBizType: String, bizType: String): DslJSRuntimeWrapper {
        // The monitor from @Synchronized makes this lookup and creation atomic against the
        // heartbeat's re-check block; putIfAbsent still keeps any wrapper that is already stored.
        var wrapper = runtimeMap[actualBizType]
        if (wrapper == null) {
            Logger.logInfo(TAG) {
                "Creating new runtime wrapper for biz: $actualBizType (requested: $bizType)"
            }
            wrapper = DslJSRuntimeWrapper(actualBizType)
            val oldWrapper = runtimeMap.putIfAbsent(actualBizType, wrapper)
            if (oldWrapper != null) {
                wrapper = oldWrapper
            }
        }

        // 更新runtime使用时间
        val currentTime = System.currentTimeMillis()
        // Every acquisition resets the idle clock, so a runtime counts as idle only after a full
        // interval with no acquisitions and no active clients.
        lastCheckTimestamps[actualBizType] = currentTime
        Logger.logDebug(TAG) {
            "Runtime acquired for biz: $actualBizType, reset idle timer"
        }

        return wrapper
    }

    /**
     * 初始化所有已配置的Runtime实例
     * 包括：默认共享Runtime和所有业务类型的Runtime
     */
    fun init(path: String) {
        try {
            Logger.logInfo(TAG) {
                "Init all configured runtimes from path: $path, bizTypes: ${configuredBizTypes.joinToString()}"
            }
            // Each pattern string is used directly as its runtime key. An exception from any
            // wrapper stops the loop, and the default shared runtime below is then not initialised
            // either.
            for (targetType in configuredBizTypes) {
                // Wrappers are created eagerly for every pattern here, whether or not isolation is
                // enabled.
                val wrapper = getRuntimeWrapperForKey(targetType, targetType)
                wrapper.init(path)
                Logger.logInfo(TAG) {
                    "Successfully init runtime for biz: $targetType"
                }
            }
            // The literal key is passed through pattern matching, so a configured pattern that
            // matches the text DEFAULT receives this init instead of the shared runtime.
            getRuntimeWrapperForBiz(DEFAULT_SHARED).init(path)
            Logger.logInfo(TAG) {
                "Successfully init default shared runtime"
            }
        } catch (e: Exception) {
            // Failures are logged and not rethrown, so callers get no signal that some runtimes
            // were left uninitialised.
            Logger.logError(TAG, e) {
                "Failed to init runtime, error: ${e.message}"
            }
        }
    }

    fun isJSRunning(bizType: String): Boolean {
        val actualBizType = getActualBizType(bizType)
        // A plain read: it neither creates a wrapper nor refreshes the idle stamp, and it returns
        // false when no wrapper exists.
        val wrapper = runtimeMap[actualBizType]
        return wrapper?.jsIsRunning() ?: false
    }

    /**
     * 注册初始化状态回调
     * 根据bizType获取对应的运行时实例
     *
     * @param bizType 业务类型
     * @param callback 状态回调
     */
    fun registerInitStateCallback(
        bizType: String,
        callback: (Boolean, Int, String?, Int) -> Unit
    ) {
        // Registering creates the wrapper if it is missing and counts as an acquisition for idle
        // tracking.
        val wrapper = getRuntimeWrapperForBiz(bizType)
        wrapper.registerInitStateCallback(callback)
        Logger.logInfo(TAG) {
            "registerInitStateCallback for biz: $bizType"
        }
    }

    /**
     * 为不同的业务类型返回不同的虚拟机类型
     * @param bizType 业务类型/URL
     * @return 虚拟机类型ID（0:V1，1:V2通用虚拟机，2:V2业务虚拟机共享，3:V2业务虚拟机隔离，4:V1-QuickJS）
     */
    fun resolveVmType(bizType: String = "", isQuickJS: Boolean = false): Int {
        // With isolation off, only isQuickJS matters (0 or 4). With isolation on, isQuickJS is
        // ignored: an empty biz type gives 1, an unmatched one gives 2, and for example
        // "goods_shop_v2" with the pattern "shop" gives 3.
        return if (!enableMultiBizIsolation) {
            if(isQuickJS) VM_TYPE_V1_QJS else VM_TYPE_V1
        } else if (bizType.isEmpty()) {
            VM_TYPE_V2_GLOBAL
        } else {
            val actualBizType = getActualBizType(bizType)
            if (actualBizType == DEFAULT_SHARED) VM_TYPE_V2_BIZ_SHARED else VM_TYPE_V2_BIZ
        }
    }

    /**
     * 取消注册初始化状态回调
     *
     * @param bizType 业务类型
     * @param callback 状态回调
     */
    fun unregisterInitStateCallback(
        bizType: String,
        callback: (Boolean, Int, String?, Int) -> Unit
    ) {
        // Goes through getRuntimeWrapperForBiz, so unregistering can create a wrapper and it
        // resets the idle timer.
        val wrapper = getRuntimeWrapperForBiz(bizType)
        wrapper.unregisterInitStateCallback(callback)
        Logger.logInfo(TAG) {
            "unregisterInitStateCallback for biz: $bizType"
        }
    }

    /**
     * 获取是否启用了多Runtime隔离
     */
    val isMultiBizIsolationEnabled: Boolean
        get() = enableMultiBizIsolation

    // VM type constants
    private const val VM_TYPE_V1 = 0
    /**
     * The IDs are not in declaration order; QuickJS V1 is 4, matching the table in the
     * resolveVmType KDoc.
     */
    private const val VM_TYPE_V1_QJS = 4
    private const val VM_TYPE_V2_GLOBAL = 1
    private const val VM_TYPE_V2_BIZ_SHARED = 2
    private const val VM_TYPE_V2_BIZ = 3
}
