/*
 * Collects startup statistics and debug output for config reads. It records the first operation
 * after initialization and when that operation finished, logs or forwards each read value when
 * ConfigDebugUtil enables it, and logs boot-optimization hit and consistency figures. All state
 * lives in volatile fields of this singleton, plus a copy-on-write error list. applyOptions copies
 * the storage flags from ConfigOptions, and markMigrated tracks whether the product store has been
 * migrated.
 */
package com.lorvodex.configcenter.util

import android.text.TextUtils
import com.google.gson.Gson
import com.lorvodex.configcenter.ConfigOptions
import com.lorvodex.configcenter.common.Constants
import java.lang.reflect.Type
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 配置中心统计管理器
 * 负责处理与统计相关的所有方法
 */
internal object ConfigStatisticsManager {
    // 配置初始化选项
    @Volatile
    private var useMmkv = false

    // 是否已初始化 XHS KV
    @Volatile
    private var xhsKvInited = false

    // 是否已迁移过 product 配置
    @Volatile
    private var productMigrated = false

    // 初始化开始时间（system 时间戳）
    @Volatile
    private var initStartTime: Long = -1

    @Volatile
    private var lastEventTime: Long = -1

    // 初始化完成后第一个被调用的操作
    @Volatile
    private var firstAction: String = ""

    // 初始化完成后第一个操作的完成时间（system 时间戳）
    @Volatile
    private var firstActionTime: Long = -1

    /**
     * Copy-on-write, so recordError can append from any thread while readers iterate a stable
     * snapshot.
     */
    private val errors = CopyOnWriteArrayList<Throwable>()

    private var gson = Gson()

    /**
     * 记录首个操作
     * @param action 操作名
     * @param key 操作的 key
     */
    fun recordFirstAction(action: String, key: String) {
        // Only the first action recorded sticks, and later calls are ignored. Passing an empty
        // action leaves the slot open.
        if (firstAction.isEmpty()) {
            firstAction = action
            Logger.logDebug("first action is $firstAction, key is $key")
        }
    }

    /**
     * 记录首个操作的完成时间
     * @param action 操作名
     * @param key 操作的 key
     * @param time 完成时间
     */
    fun recordFirstActionFinish(action: String, key: String, time: Long) {
        // A finish time is kept only for the action that matches firstAction, and only once, since
        // firstActionTime starts at -1. For example, if firstAction is getString, a finish
        // reported for getInt is ignored.
        if (TextUtils.equals(action, firstAction) && firstActionTime <= 0) {
            firstActionTime = time
            Logger.logDebug(
                "first action [$action] finish " +
                        "from init cost ${firstActionTime - initStartTime}, key is $key"
            )
        }
    }


    /**
     * Two independent outputs: a debug log line when the config flag is on, and the value callback
     * when callbacks are on and a raw value exists.
     */
    fun <T> logConfigValue(
        key: String,
        methodName: Constants.MethodType,
        value: T?,
        originalValue: String?
    ) {
        // 输出配置访问日志（统一管理debug模式下的打印）
        if (ConfigDebugUtil.isConfigFlagEnabled()) {
            // String values are logged as they are. Any other value is serialized to JSON with the
            // shared Gson instance.
            Logger.logDebugWithTag(
                "##ConfigFlag##",
                "flag=" + key + ",methodName=" + methodName.methodName +
                        ",thread=" + Thread.currentThread().name +
                        ",timestamp=" + System.currentTimeMillis() +
                        ",valueType=" + typeName(value?.javaClass) +
                        ",value=" + (if (value is String) value else JsonUtil.toJson(
                    gson, value
                ))
            )
        }

        // 值回调
        if (ConfigDebugUtil.isCallbackEnabled() && originalValue != null) {
            // The callback receives the raw originalValue string, not the converted value. Only
            // the type label comes from the converted value.
            val type = typeName(value?.javaClass)
            ConfigDebugUtil.getValueCallback()?.onValue(key, type, originalValue)
        }
    }

    fun typeName(type: Type?): String {
        // Each check accepts both the primitive and the boxed class, because value?.javaClass on a
        // Kotlin Int yields java.lang.Integer. Either way the result is "Integer". A null type,
        // for example from a null value, falls through to "Object".
        return if (type == String::class.java) {
            "String"
        } else if (type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType) {
            "Integer"
        } else if (type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType) {
            "Long"
        } else if (type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType) {
            "Float"
        } else if (type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType) {
            "Double"
        } else if (type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType) {
            "Boolean"
        } else {
            // 其他类型
            "Object"
        }
    }

    /**
     * 标记迁移产品配置
     */
    fun markMigrated(spTag: String, isMigrated: Boolean) {
        Logger.logDebug("$spTag is migrated: $isMigrated")
        // Only the config_product tag updates productMigrated. Other tags are only logged.
        if ("config_product" == spTag) {
            productMigrated = isMigrated
        }
    }

    fun applyOptions(option: ConfigOptions?) {
        // The log labels updateEnabled as useMMKV and persistent as enableBootOptimization.
        Logger.logDebug(
            "options: useMMKV = " + option?.updateEnabled + ", isXhsKVInited = " + option?.xhsKVInited + ", debugMode = " + ConfigDebugUtil.getDebugMode() +
                    ", debugType = " + ConfigDebugUtil.getDebugType() + ", enableBootOptimization = " + option?.persistent
        )
        // A null option resets both flags to false.
        this.useMmkv = option != null && option.updateEnabled
        this.xhsKvInited = option != null && option.xhsKVInited
    }

    /**
     * 记录错误
     */
    fun recordError(error: Throwable) {
        errors.add(error)
    }

    /**
     * 记录BOOT优化命中统计
     */
    fun logBootHitStats(isFullHit: Boolean, totalReadCount: Int, bootMissCount: Int, isOptWork: Boolean) {
        // The hit rate is a percentage of reads served without a boot miss. For example, 200 reads
        // with 10 misses give 95.0. Zero reads give 0.0, which avoids division by zero.
        val hitRate = if (totalReadCount > 0) {
            ((totalReadCount - bootMissCount) * 100.0) / totalReadCount
        } else {
            0.0
        }
        // The rate is formatted to one decimal place using the default locale.
        Logger.logWarnWithTag("BootMonitoring",
            "BOOT命中统计: 全部命中=$isFullHit, 总读取数=$totalReadCount, 未命中数=$bootMissCount, 命中率=${String.format("%.1f", hitRate)}%优化是否生效=$isOptWork"
        )
    }
    
    /**
     * 记录BOOT一致性检查统计
     */
    fun logBootConsistency(totalBootConfigs: Int, inconsistentCount: Int, missingInProduction: Int, valueMismatch: Int) {
        // Only logs the counts it is given and computes nothing from them.
        Logger.logWarnWithTag("BootMonitoring",
            "BOOT一致性检查完成: 总配置数=$totalBootConfigs, 不一致数=$inconsistentCount, 缺失数=$missingInProduction, 值不匹配数=$valueMismatch"
        )
    }
}
