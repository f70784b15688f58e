/*
 * Splits a blur backend into three steps: updateBlur takes a captured bitmap, drawBlur paints the
 * result, and release frees it.
 */
package com.lorvodex.xyspark.foundation.component

import android.graphics.Bitmap
import android.graphics.Canvas

interface XYSparkBlurRenderer {
    fun updateBlur(
        bitmap: Bitmap,
        width: Int,
        height: Int,
        quality: Float,
        radius: Float,
        saturation: Float
    )

    fun drawBlur(canvas: Canvas)
    fun release()
}
