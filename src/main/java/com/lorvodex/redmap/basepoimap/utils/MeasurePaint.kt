/*
 * Measures text width with a single reused Paint, setting its size and typeface before each
 * measurement so earlier calls leave no effect.
 */
package com.lorvodex.redmap.basepoimap.utils

import android.graphics.Paint
import android.graphics.Typeface

internal object MeasurePaint {
    private val paint = Paint()

    fun measureTextWidth(text: String, fontSize: Float, typeface: Typeface): Float {
        paint.textSize = fontSize
        paint.typeface = typeface
        return paint.measureText(text)
    }
}
