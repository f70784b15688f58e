/*
 * Holds the size and density of the default display, and scales pixel coordinates to fractions of
 * the screen size.
 */
package com.lorvodex.blade.services.handedness

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

data class ScreenMetrics(
    val width: Int, val height: Int, val density: Float
) {
    /**
     * For example, x 540 on width 1080 gives 0.5. A width of zero yields infinity or NaN.
     */
    fun normalizeX(x: Float): Float = x / width
    fun normalizeY(y: Float): Float = y / height

    companion object {
        fun fromContext(context: Context): ScreenMetrics {
            val windowManager = context.getSystemService(
                Context.WINDOW_SERVICE
            ) as WindowManager
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)

            return ScreenMetrics(
                width = metrics.widthPixels, height = metrics.heightPixels, density = metrics.density
            )
        }
    }
}
