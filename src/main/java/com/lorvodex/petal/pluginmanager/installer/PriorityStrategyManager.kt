/*
 * Decides whether a plugin counts as a priority hit or as first priority, and reports whether that
 * prediction matched its real first use. When the "hit_recommend_priority" switch is off, or the
 * cache gives a negative priority index, both answers come from the plugin's AutoStrategy, or
 * false without one. Otherwise the index is compared with a limit chosen by how many non-excluded
 * plugins exist: up to 4, up to 8, or more, each read from priorityLimits with a built-in default.
 * priorityLimits and excludedPlugins are shared mutable settings that are read again on each call.
 */
package com.lorvodex.petal.pluginmanager.installer

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.base.IBizCallInterface
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * 优先级热点命中优化策略管理类
 */
object PriorityStrategyManager {

    // 各插件数量档位下允许命中的优先级个数
    val priorityLimits = ConcurrentHashMap<String, Int>()

    // 需要被排除、不参与优先级热点优化的插件名列表
    var excludedPlugins: List<String>? = null

    fun isPriorityHit(pluginName: String): Boolean {
        val proxy = PatchProxy.proxy1Para(pluginName, this, PriorityStrategyManager::class.java, 44735)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        // 开关未开启时，回退到AutoStrategy的isHighPriority字段判断
        val priorityFeatureIsEnabled = IBizCallInterface.isSwitchOn("hit_recommend_priority")
        if (!priorityFeatureIsEnabled) {
            return RuntimeContext.findAutoStrategy(pluginName)?.isHighPriority() ?: false
        }

        // The index is a 0-based rank where a smaller value means higher priority; a negative
        // value counts as having no priority data.
        val priorityIndex = PetalRuntimeCache.getPriorityIndex(pluginName)
        if (priorityIndex < 0) {
            // 无优先级信息，回退到 AutoStrategy 判断
            return RuntimeContext.findAutoStrategy(pluginName)?.isHighPriority() ?: false
        }

        // 使用根据插件总数动态计算的优先级索引阈值进行判断
        return isPriorityIndexAllowed(priorityIndex)
    }

    /**
     * 根据插件总数动态获取优先级索引允许范围
     * @param priorityIndex 插件的优先级索引（0-based）
     * @return 是否满足优先级门槛
     */
    fun isPriorityIndexAllowed(priorityIndex: Int): Boolean {
        val proxy = PatchProxy.proxy1Para(priorityIndex, this, PriorityStrategyManager::class.java, 44759)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        // Names in excludedPlugins are not counted, and a null list excludes none; for example, 10
        // plugins with 3 excluded gives 7, which selects the "eight" tier.
        val pluginCount = RuntimeContext.getPluginNames().filter { excludedPlugins?.contains(it) != true }.size

        // 负数索引一律不允许（0 是合法的最高优先级）
        if (priorityIndex < 0) return false

        // A configured limit n lets indexes 0 to n-1 hit, so n = 0 lets none hit; a missing or
        // negative limit lets only index 0 hit. For example, with limit 2, index 1 hits and index
        // 2 does not.
        if(pluginCount <= 4) {
            val (threshold, _) = priorityLimits["fore"] to 0
            return if (threshold != null && threshold >= 0) {
                priorityIndex <= (threshold - 1)
            } else {
                priorityIndex == 0
            }
        }

        // For 5 to 8 counted plugins the default lets indexes 0 and 1 hit.
        if(pluginCount <= 8) {
            val featPlugin2Threshold = priorityLimits["eight"]
            return if (featPlugin2Threshold != null && featPlugin2Threshold >= 0) {
                priorityIndex <= (featPlugin2Threshold - 1)
            } else {
                priorityIndex <= 1
            }
        }

        // >8插件：前三个命中
        val featPlugin3Threshold = priorityLimits["above_eight"]
        // For more than 8 counted plugins the limit comes from "above_eight".
        return if (featPlugin3Threshold != null && featPlugin3Threshold >= 0) {
            priorityIndex <= (featPlugin3Threshold - 1)
        } else {
            priorityIndex <= 2
        }
    }

    /**
     * Uses the same switch and index fallback as isPriorityHit, but reads isLowestPriority, and
     * with an index only index 0 counts, whatever priorityLimits holds.
     */
    fun isFirstPriority(pluginName: String): Boolean {
        val proxy = PatchProxy.proxy1Para(pluginName, this, PriorityStrategyManager::class.java, 44737)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        // 开关未开启时，回退到AutoStrategy的isLowestPriority字段判断
        val priorityFeatureIsEnabled = IBizCallInterface.isSwitchOn("hit_recommend_priority")
        if (!priorityFeatureIsEnabled) {
            return RuntimeContext.findAutoStrategy(pluginName)?.isLowestPriority() ?: false
        }

        val priorityIndex = PetalRuntimeCache.getPriorityIndex(pluginName)
        if (priorityIndex < 0) {
            // 无优先级信息，回退到 AutoStrategy 判断
            return RuntimeContext.findAutoStrategy(pluginName)?.isLowestPriority() ?: false
        }

        // 首优先级：优先级索引为 0（最高优先级）
        return priorityIndex == 0
    }

    /**
     * 上报优先级热点命中结果
     * @param pluginName 插件名
     * @param firstUseSep 插件首次使用的序号
     */
    fun reportHitResult(pluginName: String, firstUseSep: Int) {
        if (PatchProxy.proxyVoid2Para(
                pluginName,
                firstUseSep,
                this,
                PriorityStrategyManager::class.java,
                44746
            )
        ) {
            return
        }
        if (!IBizCallInterface.isSwitchOn("hit_recommend_priority")) {
            return
        }

        // Skips reporting while the cached priority timestamp converts to 0.
        if (PetalRuntimeCache.priorityTimestamp.toInt() == 0) {
            return
        }

        val priorityIndex = PetalRuntimeCache.getPriorityIndex(pluginName)
        // Expected hit means the index is within the tier limit and first use came at or before
        // that rank; actual hit means first use equals the index exactly. For example, index 1 and
        // firstUseSep 0 under limit 2 give an expected hit but no actual hit.
        val shouldHit = isPriorityIndexAllowed(priorityIndex)
        var expectedHit = false
        if (shouldHit) {
            expectedHit = firstUseSep <= priorityIndex
        }
        val actualHit = priorityIndex == firstUseSep

        // Both outcomes are sent as 2 for a hit and 1 for a miss, together with the timestamp as a
        // string.
        PetalLog.keyReport {
            onPriorityHitReported(
                pluginName,
                firstUseSep,
                PetalRuntimeCache.priorityTimestamp.toString(),
                if (expectedHit) 2 else 1,
                if (actualHit) 2 else 1,
            )
        }
    }

    /**
     * Ignores the switch and the priority index: only the AutoStrategy's before-first-screen flag
     * decides, and the answer is false without a strategy.
     */
    fun shouldAutoStart(pluginName: String): Boolean {
        val proxy = PatchProxy.proxy1Para(pluginName, this, PriorityStrategyManager::class.java, 44743)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        return RuntimeContext.findAutoStrategy(pluginName)?.isBeforeFirstScreen() ?: false
    }

    fun isExcluded(pluginName: String): Boolean {
        val proxy = PatchProxy.proxy1Para(pluginName, this, PriorityStrategyManager::class.java, 44755)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // This is the same exclusion test used when counting plugins for the tiers, and a null
        // list excludes nothing.
        return excludedPlugins?.contains(pluginName) == true
    }
}
