package com.lorvodex.dots.component.correction

/**
 * 业务点位
 */
data class DotsCorrectionPoint(
    val x: Float,
    val y: Float,
)
