/*
 * Bundles a raw MotionEvent with the two sizes used to normalize it.
 */
package com.lorvodex.capa.camerakit.render.interactive.touch

import android.util.Size
import android.view.MotionEvent

data class TouchInput(
    val previewSize: Size,
    val sizeSize: Size,
    val event: MotionEvent
)
