/*
 * Holds shadow settings read from a DSL style map. from reads radius as a raw float and converts
 * the offsets to pixels through the CanvasContext. In dark mode it uses color_dark when that key
 * is present, and otherwise color.
 */
package com.lorvodex.android.xycanvas.kitt.view

import android.graphics.Color
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToFloat
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.utils.toColor

class DslShadow(
    val radius: Float,
    val offsetX: Float,
    val offsetY: Float,
    val color: Int
) {

    companion object {
        fun from(context: CanvasContext, map: Map<String, Any>, isDark: Boolean): DslShadow {
            val radius = map["radius"].safeToFloat(0f)
            val offsetX = context.safeParseToPx(map["offsetX"], 0f)
            val offsetY = context.safeParseToPx(map["offsetY"], 0f)
            val colorHex = if (isDark && map.containsKey("color_dark")) {
                map["color_dark"].safeToString()
            } else {
                map["color"].safeToString()
            }
            var color = colorHex.toColor(0)
            if (DslExpUtils.enableShadowOpacity()) {
                val opacity = map["opacity"].safeToFloat(-1f)
                // An opacity outside 0..1, including the -1 default when the key is missing,
                // leaves the color unchanged.
                if (opacity in 0.0f..1.0f) {
                    // 用opacity缩放原颜色的alpha通道
                    val alpha = (Color.alpha(color) * opacity).toInt()
                    // Keeps RGB and replaces alpha: 0x80FF0000 with opacity 0.5 gives alpha 64, so
                    // the result is 0x40FF0000.
                    color = color and 0x00FFFFFF or (alpha shl 24)
                }
            }
            return DslShadow(radius, offsetX, offsetY, color)
        }
    }
}
