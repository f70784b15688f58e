/*
 * Holds the two Gson-mapped render stall timing values. sanitized returns a copy in which each
 * value outside 1..60000 is replaced by its own default, while in-range values pass through
 * unchanged.
 */
package com.lorvodex.dots.entities.config

import com.google.gson.annotations.SerializedName

/**
 * Dots 渲染卡顿监测配置。
 *
 * 不在 1 毫秒到 1 分钟之间的阈值为非法值，会回落到默认值。
 */
data class DotsRenderMonitorConfig(
    @SerializedName("hard_stall_threshold_ms")
    val hardStallThresholdMs: Long = DEFAULT_HARD_STALL_THRESHOLD_MS,
    @SerializedName("tcer_timeout_ms")
    val tcerTimeoutMs: Long = DEFAULT_TCER_TIMEOUT_MS
) {

    fun sanitized(): DotsRenderMonitorConfig {
        // A threshold of 0, any negative value or anything above 60000 fails takeIf and becomes
        // 600; exactly 60000 is kept.
        val sanitizedHardThreshold = hardStallThresholdMs.takeIf { it in 1L..MAX_THRESHOLD_MS }
            ?: DEFAULT_HARD_STALL_THRESHOLD_MS
        val sanitizedTcerTimeout = tcerTimeoutMs.takeIf { it in 1L..MAX_THRESHOLD_MS }
            ?: DEFAULT_TCER_TIMEOUT_MS

        return copy(
            hardStallThresholdMs = sanitizedHardThreshold,
            tcerTimeoutMs = sanitizedTcerTimeout
        )
    }

    companion object {
        const val DEFAULT_HARD_STALL_THRESHOLD_MS: Long = 600L
        const val DEFAULT_TCER_TIMEOUT_MS: Long = 1500L
        private const val  MAX_THRESHOLD_MS: Long = 60000L
    }
}
