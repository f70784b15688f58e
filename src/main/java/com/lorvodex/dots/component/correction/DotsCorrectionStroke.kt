/*
 * A drawn stroke: its points, color and height in dp, with defaults.
 */
package com.lorvodex.dots.component.correction

/**
 * 业务笔痕
 */
data class DotsCorrectionStroke(
    val points: List<DotsCorrectionPoint>,
    val color: Int = DEFAULT_COLOR,
    val heightDp: Float = 18f,
) {
    companion object {
        val DEFAULT_COLOR: Int = 0x67000000
    }
}
