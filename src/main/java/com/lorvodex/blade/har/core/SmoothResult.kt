package com.lorvodex.blade.har.core

/**
 * 平滑处理结果
 */
data class SmoothResult(
    val primaryActivity: String = "UNKNOWN",
    val secondaryActivity: String = "UNKNOWN",
    val primaryVotes: Float = 0f,
    val secondaryVotes: Float = 0f,
    val decisionConfidence: Float = 0f,
    val sampleCount: Int = 0,
    val timestamp: Long = System.currentTimeMillis(),
    val topConfidence: Float = 0f
)
