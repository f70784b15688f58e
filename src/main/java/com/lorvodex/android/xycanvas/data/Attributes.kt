/*
 * Describes a view's background, gradient, corner radius, border and visibility as mutable
 * properties mapped to JSON keys. Extensions derive the corner radii and the border colour for
 * light or dark mode. Each extension first asks PatchProxy and returns its result when that result
 * reports isSupported; only otherwise does it run its own logic.
 */
package com.lorvodex.android.xycanvas.data

import com.lorvodex.robust.PatchProxy
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Attributes(
    @property:Json(name = "background_color")
    var backgroundColor: String = "",

    @property:Json(name = "background_color_dark")
    var darkBackgroundColor: String = "",

    @property:Json(name = "gradient_color")
    var gradient: Gradient? = null,

    @property:Json(name = "radius")
    var radius: Dimension = Pt(0f, "0pt"),


    @property:Json(name = "corners")
    var corners: List<String> = emptyList(),

    @property:Json(name = "border_color")
    var borderColor: String = "",

    @property:Json(name = "border_color_dark")
    var darkBorderColor: String = "",

    @property:Json(name = "border_width")
    var strokeWidth: Dimension = Pt(0f, "0pt"),

    @property:Json(name = "visibility")
    var visibility: ViewVisibility = ViewVisibility.VISIBLE
) {
    /**
     * Each constant is a distinct single bit, from 1 shl 0 up to 1 shl 8, so they can be combined
     * with or into one Int.
     */
    companion object {
        const val BACKGROUND_COLOR_MASK = 1 shl 0
        const val DARK_BACKGROUND_COLOR_MASK = 1 shl 1
        const val GRADIENT_COLOR_MASK = 1 shl 2
        const val RADIUS_MASK = 1 shl 3
        const val CORNERS_MASK = 1 shl 4
        const val BORDER_COLOR_MASK = 1 shl 5
        const val DARK_BORDER_COLOR_MASK = 1 shl 6
        const val BORDER_WIDTH = 1 shl 7
        const val VISIBILITY_MASK = 1 shl 8
    }
}

fun Attributes.calculateCorners(): FloatArray {
    val patchProxyResult = PatchProxy.proxy1Para(this, null,
            Class.forName("com.lorvodex.android.xycanvas.data.AttributesKt"), 58505)
    if (patchProxyResult.isSupported){
        return patchProxyResult.result as FloatArray
    }
    var radius = corners
        .map { Dimension.convertValueToPtOrPx(it) }
        .toFloatArray()

    val defaultRadius = this.radius.size
    // Anything other than exactly four corner values is replaced. When radius.size is positive it
    // becomes four copies of it, e.g. two corners and a size of 8 give [8, 8, 8, 8]; otherwise it
    // becomes an empty array.
    if (radius.size != 4) {
        radius = if (defaultRadius > 0) {
            floatArrayOf(defaultRadius, defaultRadius, defaultRadius, defaultRadius)
        } else {
            floatArrayOf()
        }
    }
    return radius
}

fun Attributes.strokeColor(isDark: Boolean): String {
    val patchProxyResult = PatchProxy.proxy2Para(this, isDark, null,
            Class.forName("com.lorvodex.android.xycanvas.data.AttributesKt"), 58511)
    if (patchProxyResult.isSupported){
        return patchProxyResult.result as String
    }
    // The dark colour is used only when dark mode is requested and that colour is non-empty; for
    // example, isDark true with darkBorderColor "" returns borderColor.
    return if (isDark && darkBorderColor.isNotEmpty()) {
        darkBorderColor
    } else {
        borderColor
    }
}
