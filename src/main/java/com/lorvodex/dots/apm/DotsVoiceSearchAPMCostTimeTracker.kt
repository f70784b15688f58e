/*
 * Keeps, in one process-wide map, the elapsedRealtime millisecond at which each event type was
 * last marked.
 */
package com.lorvodex.dots.apm

import android.os.SystemClock

/**
 * 语音交互耗时跟踪器
 */
object DotsVoiceSearchAPMCostTimeTracker {

    /** 事件时间戳映射 */
    private val eventTimestamps = mutableMapOf<DotsASRAPMEventType, Long>()

    /** 当前手势类型 */
    private var gestureType: DotsASRGestureType = DotsASRGestureType.LONG_PRESS

    /** 当前使用场景 */
    private var scene: DotsASRScene = DotsASRScene.UNKNOWN

    /**
     * 记录事件时间戳
     */
    fun markEvent(type: DotsASRAPMEventType) {
        // A repeated mark replaces the earlier timestamp, and elapsedRealtime is not affected by
        // wall-clock changes.
        eventTimestamps[type] = SystemClock.elapsedRealtime()
    }
}
