/*
 * Reads a linear gradient's colors and its start and end points from a loosely typed map, picks
 * dark colors when asked, and returns null when no gradient of at least two colors can be built.
 */
package com.lorvodex.commercial.beehive.view

import com.lorvodex.robust.PatchProxy

data class GradientValues(
    val colors: IntArray,
    val startX: Float,
    val startY: Float,
    val endX: Float,
    val endY: Float
) {
    companion object {
        fun fromMap(value: Any?, isDark: Boolean): GradientValues? {
            val proxyResult = PatchProxy.proxy2Para(value, isDark, this, Companion::class.java, 1066)
            if (proxyResult.isSupported) {
                return proxyResult.result as GradientValues?
            }
            val map = value.toStringMap() ?: return null
            // In dark mode prefer the dark colors, falling back to the regular ones.
            val colorsSource =
                if (isDark) (map.firstNonNullValue("colorsDark", "colors_dark") as? List<Any?>)
                    ?.takeIf { it.isNotEmpty() }
                    ?: map["colors"] as? List<Any?>
                else map["colors"] as? List<Any?>
            // Entries for which parseColor returns null are dropped. A dark list that is non-empty
            // but yields no colors therefore does not fall back to colors, and the method returns
            // null.
            val colors = colorsSource?.mapNotNull { parseColor(it.toStringOrEmpty()) }
                ?.toIntArray()
                ?: return null
            if (colors.size < 2) return null
            val startPoint = map.firstNonNullValue("startPoint", "start_point").toStringMap()
            val endPoint = map.firstNonNullValue("endPoint", "end_point").toStringMap()
            // Missing coordinates give a start of (0, 0) and an end of (1, 0), a gradient along x.
            // Each y is read from "y" before "uy".
            return GradientValues(
                colors,
                startX = startPoint?.get("x").toFloatOrDefault(0f),
                startY = startPoint?.firstNonNullValue("y", "uy").toFloatOrDefault(0f),
                endX = endPoint?.get("x").toFloatOrDefault(1f),
                endY = endPoint?.firstNonNullValue("y", "uy").toFloatOrDefault(0f)
            )
        }
    }
}
