/*
 * Holds the four corner radii of a rounded shape, builds them from a loosely typed map scaled
 * between two widths, and turns them into a Path for drawing.
 */
package com.lorvodex.commercial.beehive.view

import android.graphics.Path
import android.graphics.RectF
import com.lorvodex.robust.PatchProxy

data class CornerValues(
    val topLeft: Float,
    val topRight: Float,
    val bottomRight: Float,
    val bottomLeft: Float
) {
    /**
     * Each corner goes to addRoundRect as an equal x and y pair in the order top-left, top-right,
     * bottom-right, bottom-left, so every corner is a circular arc, and the path runs clockwise.
     */
    fun toPath(rect: RectF): Path {
        val proxyResult = PatchProxy.proxy1Para(rect, this, CornerValues::class.java, 795)
        if (proxyResult.isSupported) {
            return proxyResult.result as Path
        }
        val path = Path()
        path.addRoundRect(
            rect,
            floatArrayOf(
                topLeft,
                topLeft,
                topRight,
                topRight,
                bottomRight,
                bottomRight,
                bottomLeft,
                bottomLeft
            ),
            Path.Direction.CW
        )
        return path
    }

    companion object {
        fun fromMap(value: Any?, baseWidth: Float, targetWidth: Float): CornerValues {
            val proxyResult = PatchProxy.proxy3Para(
                value,
                baseWidth,
                targetWidth,
                this,
                Companion::class.java,
                744
            )
            if (proxyResult.isSupported) {
                return proxyResult.result as CornerValues
            }
            // If value is not a map, toStringMap gives null and every corner lookup below hands
            // null to toFloatOrDefault.
            val map = value.toStringMap()
            // Missing radii default to targetWidth once scaled back by baseWidth.
            val scale = targetWidth / baseWidth
            // Each corner reads the snake_case key before the camelCase one and multiplies the
            // result by baseWidth: with baseWidth 2 and targetWidth 8, scale is 4, so a missing
            // corner becomes 4 × 2 = 8 and a value of 3 becomes 6.
            return CornerValues(
                (map?.firstNonNullValue("top_left", "topLeft").toFloatOrDefault(1f * scale) * baseWidth),
                (map?.firstNonNullValue("top_right", "topRight")
                    .toFloatOrDefault(1f * scale) * baseWidth),
                (map?.firstNonNullValue("bottom_right", "bottomRight")
                    .toFloatOrDefault(1f * scale) * baseWidth),
                (map?.firstNonNullValue("bottom_left", "bottomLeft")
                    .toFloatOrDefault(1f * scale) * baseWidth)
            )
        }
    }
}
