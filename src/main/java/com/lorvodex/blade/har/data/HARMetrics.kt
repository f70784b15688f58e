/*
 * Holds one inference latency in milliseconds and a data match rate, both as Float values.
 */
package com.lorvodex.blade.har.data

import androidx.annotation.Keep

@Keep
class HARMetrics(
    val inferenceLatencyMs: Float,  // 推理延迟（毫秒）
    val dataMatchRate: Float        // 数据匹配率
) {
    override fun toString(): String {
        return "HARMetrics(inferenceLatencyMs=$inferenceLatencyMs, dataMatchRate=$dataMatchRate)"
    }
}
