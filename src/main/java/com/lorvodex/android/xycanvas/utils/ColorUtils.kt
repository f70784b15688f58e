/*
 * Parses a color string with Color.parseColor after logging nothing for valid input, falling back
 * to transparent when the string is rejected.
 */
package com.lorvodex.android.xycanvas.utils

import android.graphics.Color
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

object ColorUtils {
    const val TAG = "ColorUtils"

    @TryCatchReviewed
    fun parseColor(colorVal: String): Int {
        // A missing leading '#' is added, so "ff0000" is parsed as "#ff0000".
        val color = if (colorVal.startsWith("#")) colorVal else "#$colorVal"
        return try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            Logger.logError(TAG) { "colorVal is invalid.$colorVal" }
            Color.TRANSPARENT
        }
    }
}
