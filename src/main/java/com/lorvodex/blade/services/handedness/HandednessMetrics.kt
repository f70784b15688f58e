package com.lorvodex.blade.services.handedness

/**
 * 手势指标数据
 */
data class HandednessMetrics(
    val x: List<Float>,
    val y: List<Float>,
    val timestamp: List<Long>,
    val screenWidth: Int,
    val screenHeight: Int,
    val inferenceTimeMs: Long
)
