/*
 * Tags interval perf measurements with a fixed integer code held in type.
 */
package com.lorvodex.library.videoedit.asr

enum class RealtimeASRPerfIntervalType(val type: Int) {
    INTERVAL_SEND_MESSAGE(1),  //发送消息时的耗时监控
}
