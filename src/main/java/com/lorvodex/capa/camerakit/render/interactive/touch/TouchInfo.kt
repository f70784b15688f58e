/*
 * Holds one tracked pointer's id, phase, pressure and normalized position.
 */
package com.lorvodex.capa.camerakit.render.interactive.touch

import android.graphics.PointF

data class TouchInfo(
    val touch_index: Int,
    var event: TouchEventType,
    var pressure: Float,
    var points: PointF
)
