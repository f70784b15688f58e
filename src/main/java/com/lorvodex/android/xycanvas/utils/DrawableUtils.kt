/*
 * Builds GradientDrawable backgrounds: one method gives a solid fill and the other a multi-colour
 * gradient. Both take the same optional per-corner radii and stroke. Colour strings go through
 * toColor with Color.TRANSPARENT as the default.
 */
package com.lorvodex.android.xycanvas.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import kotlin.math.roundToInt

internal object DrawableUtils {

    fun createDrawable(
        backgroundColor: String,
        corners: FloatArray,
        strokeWidth: Float,
        strokeColor: String
    ): GradientDrawable? {
        // Each of the four corner values is written twice as an x/y pair, so [4, 0, 0, 8] becomes
        // [4, 4, 0, 0, 0, 0, 8, 8]. A non-empty array needs at least four entries. An empty array
        // leaves cornerRadii null.
        val radii = if (corners.isNotEmpty()) {
            floatArrayOf(corners[0], corners[0], corners[1], corners[1], corners[2], corners[2], corners[3], corners[3])
        } else null
        return GradientDrawable().apply {
            cornerRadii = radii
            setColor(backgroundColor.toColor(Color.TRANSPARENT))
            // The stroke width is rounded to whole pixels, so 1.5 becomes 2 and 1.4 becomes 1.
            setStroke(
                strokeWidth.roundToInt(),
                strokeColor.toColor(Color.TRANSPARENT)
            )
        }
    }

    fun createGradientDrawable(
        colorArray: IntArray,
        direction: GradientDrawable.Orientation,
        corners: FloatArray,
        strokeWidth: Float,
        strokeColor: String
    ): GradientDrawable? {
        val radii = if (corners.isNotEmpty()) {
            floatArrayOf(corners[0], corners[0], corners[1], corners[1], corners[2], corners[2], corners[3], corners[3])
        } else null
        return GradientDrawable().apply {
            cornerRadii = radii
            orientation = direction
            // The gradient colours are laid out in array order along the direction set just above.
            colors = colorArray
            setStroke(
                strokeWidth.roundToInt(),
                strokeColor.toColor(Color.TRANSPARENT)
            )
        }
    }
}
