/*
 * Holds a width and height, with area and aspect ratio worked out on first use.
 */
package com.lorvodex.android.camera.characteristic

import android.graphics.RectF
import androidx.annotation.IntRange

data class Resolution(@JvmField @IntRange(from = 0) val width: Int, @JvmField @IntRange(from = 0) val height: Int) {
    val areaLazy: Lazy<Int> = lazy { width * height }
    /**
     * Zero width or height gives NaN; for example, 1920x1080 gives about 1.778.
     */
    val aspectRatioLazy: Lazy<Float> = lazy { if (width == 0 || height == 0) Float.NaN else width / height.toFloat() }

    fun toRectF() = RectF(0f, 0f, width.toFloat(), height.toFloat())

    override fun toString(): String {
        return "${width}x${height}"
    }
}
