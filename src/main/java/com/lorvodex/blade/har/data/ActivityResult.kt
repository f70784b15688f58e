package com.lorvodex.blade.har.data

/**
 * secondaryActivity falls back to "UNKNOWN", the same placeholder the voter uses. timestamp
 * defaults to construction time.
 */
data class ActivityResult(
    val activity: String,                 // Primary activity
    val secondaryActivity: String = "UNKNOWN",  // Second most likely activity
    val averageInferenceTimeMs: Float,    // Average inference time
    val timestamp: Long = System.currentTimeMillis(),
    val decisionConfidence: Float = 0f,      // Decision confidence for primary activity
    val sampleCount: Int = 0,             // Number of samples participating in the decision
    val durationMs: Long = 0L,            // Duration of this state
    val topConfidence: Float = 0f         // Top recognition confidence
)
