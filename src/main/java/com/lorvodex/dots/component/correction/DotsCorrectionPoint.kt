package com.lorvodex.dots.component.correction

/**
 * 业务点位
 */
internal data class DotsCorrectionPoint(
    val x: Float,
    val y: Float,
)
