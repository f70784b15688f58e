/*
 * Immutable switches that XHSLogK reads on each call. The defaults turn every filter off, with no
 * sampling, no char limit, and no trimming, discarding or test-only dropping.
 */
package com.lorvodex.xhs.log

/**
 * 日志性能配置
 */
class XHSLogPerfConfig @JvmOverloads constructor(
    @JvmField val sampleRate: Int = 0,              // 采样率（0-10000）
    @JvmField val deviceSampleHit: Boolean = false, // 设备级采样：当前设备是否命中
    @JvmField val msgCharLimit: Int = 0,            // 字符限制（0=不限制）
    @JvmField val trimEnabled: Boolean = false,     // 是否启用裁剪
    @JvmField val discardEnabled: Boolean = false,  // 是否启用丢弃
    @JvmField val testOnlyEnabled: Boolean = false, // 是否仅测试模式
    @JvmField val rateLimitWindowMs: Long = 0L,     // 频控窗口大小
    @JvmField val rateLimitTagMap: Map<String, Int> = emptyMap(), // 频控 tag 映射
    @JvmField val rateLimitMaxLevel: Int = 3        // 频控作用的最高日志等级
) {
    /**
     * A shared instance built from all the defaults.
     */
    companion object {
        /** 默认配置 */
        @JvmField
        val DEFAULT = XHSLogPerfConfig()
    }
}
