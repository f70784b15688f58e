package com.lorvodex.skynet.utils

/**
 * @param success 是否探测成功
 * @param httpCode 探测请求httpCode
 * @param failedReason 探测失败原因
 * @param dnsDuration dns时长 单位：ms
 * @param connectDuration connect时长 单位：ms
 * @param ttfbDuration ttfb时长 单位：ms
 * @param totalDuration 整体探测请求时长 单位：ms
 */
data class CellNetworkDetectResult(
    val success: Boolean = false,
    val httpCode: Int = -1,
    val failedReason: Int = -1,
    val dnsDuration: Long = -1,
    val connectDuration: Long = -1,
    val ttfbDuration: Long = -1,
    val totalDuration: Long = -1
) {
    /**
     * Every field defaults to -1 until measured. success=true means a response arrived, whatever
     * httpCode is.
     */
    override fun toString(): String {
        return "CellNetworkDetectResult(success: $success, httpCode:$httpCode," +
                " failedReason: $failedReason, dnsDuration: $dnsDuration," +
                " connectDuration: $connectDuration, ttfbDuration: $ttfbDuration," +
                " totalDuration: $totalDuration)"
    }
}
