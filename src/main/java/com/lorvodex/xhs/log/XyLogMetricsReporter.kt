/*
 * Receives logging metrics, namely output truncation and a per-window summary of blocked keys.
 * Every method has an empty default body, so DEFAULT does nothing and implementers override only
 * what they need.
 */
package com.lorvodex.xhs.log

/**
 * 日志相关指标上报（截断、限流摘要等）
 */
interface XyLogMetricsReporter {
    data class BlockedStat(
        val count: Long,
        val blockedDurationMs: Long
    )

    /**
     * 输出截断时上报
     */
    fun reportTruncation(
        business: String,
        tag: String,
        level: Int,
        originalChars: Int,
        truncatedChars: Int,
        limit: Int
    ) {}

    /**
     * 限流窗口结束时上报一次性摘要
     */
    fun reportBlockedStats(
        windowStartMs: Long,
        windowMs: Long,
        blocked: Map<String, BlockedStat>
    ) {}

    companion object {
        @JvmField
        val DEFAULT: XyLogMetricsReporter = object : XyLogMetricsReporter {}
    }
}
