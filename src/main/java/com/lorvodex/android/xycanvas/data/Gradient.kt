/*
 * Holds a gradient's light and dark color lists and its direction, read from JSON through a
 * Moshi-generated adapter. Keys that are missing fall back to empty lists and BOTTOM_TOP.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
data class Gradient(
        @Json(name = "color")
        var colors: List<String> = listOf(),

        @Json(name = "color_dark")
        var darkColors: List<String> = listOf(),

        @Json(name = "direction")
        var direction: GradientOrientationType = GradientOrientationType.BOTTOM_TOP
) {

    /**
     * Two gradients are equal when their colors, darkColors and direction all match, and
     * PatchProxy can decide this first.
     */
    override fun equals(other: Any?): Boolean {
        val patchProxyResult = PatchProxy.proxy1Para(other, this, Gradient::class.java, 59176)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is Gradient) return false

        if (colors != other.colors) return false
        if (darkColors != other.darkColors) return false
        if (direction != other.direction) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the same three fields that equals compares, using the multiplier 31. Because the
        // fields are var, changing one changes the hash.
        var result = colors.hashCode()
        result = 31 * result + darkColors.hashCode()
        result = 31 * result + direction.hashCode()
        return result
    }
}
