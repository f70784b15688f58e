package com.lorvodex.android.xycanvas.data

import com.lorvodex.robust.PatchProxy

/**
 * A usable result has exactly four entries. Anything else falls back to the uniform radius or to
 * an empty array.
 */
fun Attributes.calculateCorners(): FloatArray {
    val patchProxyResult = PatchProxy.proxy1Para(this, null,
            Class.forName("com.lorvodex.android.xycanvas.data.AttributesKt"), 58505)
    if (patchProxyResult.isSupported){
        return patchProxyResult.result as FloatArray
    }
    var radius = corners
        .map { Dimension.convertValueToPtOrPx(it) }
        .toFloatArray()

    // Example: corners ["4","4"] with a radius size of 8 gives [8, 8, 8, 8]. With a size of 0 or
    // less, the result is empty.
    val defaultRadius = this.radius.size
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
    // An empty dark colour falls back to borderColor even in dark mode.
    return if (isDark && darkBorderColor.isNotEmpty()) {
        darkBorderColor
    } else {
        borderColor
    }
}
