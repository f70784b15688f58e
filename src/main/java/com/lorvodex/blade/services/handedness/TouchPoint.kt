package com.lorvodex.blade.services.handedness

/**
 * Single touch point with normalized coordinates
 * @param x Raw X coordinate
 * @param y Raw Y coordinate
 * @param pressure Touch pressure
 * @param action Masked motion event action
 * @param timestamp Event timestamp in milliseconds
 * @param normalizedX Normalized X coordinate
 * @param normalizedY Normalized Y coordinate
 */
data class TouchPoint(
    val x: Float,
    val y: Float,
    val pressure: Float,
    val action: Int,
    val timestamp: Long,
    var normalizedX: Float = 0f,
    var normalizedY: Float = 0f,
)
