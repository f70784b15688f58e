/*
 * Holds process-wide debug switches for the mock long-link path and turns slash-command chat input
 * into a mock scenario. The mock flag, default scenario and timing values are volatile so that
 * writes on one thread are seen by others. The direct-render flag is stored through DotsKVUtils
 * and reads true only in a test environment. resetMockRounds forwards to the mock server
 * singleton.
 */
package com.lorvodex.dots.data.transceiver.mock

import com.lorvodex.android.redutils.AppEnvConfig
import com.lorvodex.dots.util.DotsKVUtils

object DotsDebugManager {
    private const val KEY_ENABLE_DIRECT_DOWNLINK_RENDER = "dots_enable_direct_downlink_render"

    val enableDebug: Boolean = false

    @Volatile
    var enableMock: Boolean = false

    /** 默认 mock 场景，可手动设置：[DotsMockScenario.NORMAL]、[DotsMockScenario.BEIJING_TRAVEL]、[DotsMockScenario.PRETEXT_THINKING_ANSWER] 等 */
    @Volatile
    var defaultMockScenario: DotsMockScenario = DotsMockScenario.BEIJING_TRAVEL

    @Volatile
    var mockSendResponseDelayMs: Long = 50L
    @Volatile
    var mockChunkIntervalMs: Long = 200L

    /**
     * 直接渲染调试开关：持久化到 [DotsKVUtils]，默认关闭
     */
    var enableDirectDownlinkRender: Boolean
        get() = AppEnvConfig.isTestEnvOrDefault() && DotsKVUtils.getBoolean(KEY_ENABLE_DIRECT_DOWNLINK_RENDER, false)
        set(value) = DotsKVUtils.putBoolean(KEY_ENABLE_DIRECT_DOWNLINK_RENDER, value)


    /**
     * Example: "  /BJT go" trims to "/BJT go", the body becomes "bjt" and matches
     * BEIJING_TRAVEL_TIMEOUT. Text without a leading slash, a bare "/" or an unknown alias falls
     * back to defaultMockScenario.
     */
    fun resolveScenarioByTextInput(text: String): DotsMockScenario {
        val trimmed = text.trim()
        if (!trimmed.startsWith("/")) return defaultMockScenario
        val body = trimmed.removePrefix("/").substringBefore(' ').lowercase()
        if (body.isEmpty()) return defaultMockScenario
        // Scenarios are checked in declaration order, so the first enum entry with a matching
        // alias wins.
        for (scenario in DotsMockScenario.values()) {
            if (scenario.aliases.any { it.equals(body, ignoreCase = true) }) {
                return scenario
            }
        }
        return defaultMockScenario
    }

    /**
     * 重置 mock 服务端的多轮计数。
     */
    fun resetMockRounds() {
        MockDotsLongLinkServer.get().resetRounds()
    }
}
