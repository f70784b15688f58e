/*
 * Keeps debug entries in a concurrent map keyed by debugLabel, so each label holds only its latest
 * entry, and joins them into one text. Per-frame FPS sampling feeds the same map.
 */
package com.lorvodex.capa.camerakit.debug

import com.lorvodex.capa.camerakit.tracker.DataProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * Cameramodule的调试信息的提供类，分为2类：
 * 1、普通消息
 * 2、FPS模式的信息，1s输出结果
 */
object DebugInfoProvider {

    private val fpsProvider = FPSProvider()

    private val debugInfos = ConcurrentHashMap<String, IDebugInfo>()

    /**
     * Each entry ends with a blank line. The map's iteration order, not the order of insertion,
     * decides the sequence.
     */
    fun getDebugText(): String {
        val builder = StringBuffer()
        for (entry in debugInfos.entries) {
            val value = entry.value
            builder.append(value.toString())
            builder.append("\n")
            builder.append("\n")
        }
        return builder.toString()
    }

    /**
     * Returns true only when a sample completes, and in that case its count is stored and copied
     * to DataProvider.avgRate.
     */
    fun reportFrameRatio(): Boolean {
        val debugInfo = fpsProvider.collectFrameRatio()
        debugInfo?.let {
            addDebugInfo(it)
            DataProvider.avgRate = it.getFrameCount().toFloat()
        }
        return debugInfo != null
    }

    fun addDebugInfo(debugInfo: IDebugInfo) {
        debugInfos.put(debugInfo.debugLabel, debugInfo)
    }

    fun clearDebugInfo() {
        debugInfos.clear()
    }
}
