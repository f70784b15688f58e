/*
 * Builds four edge insets either from two symmetric values or from a map of left, top, right and
 * bottom numbers multiplied by one scale factor.
 */
package com.lorvodex.commercial.beehive.view

import com.lorvodex.robust.PatchProxy

data class EdgeValues(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    companion object {
        /**
         * horizontal fills both left and right, and vertical fills both top and bottom.
         */
        fun symmetric(horizontal: Float, vertical: Float): EdgeValues {
            val proxyResult = PatchProxy.proxy2Para(horizontal, vertical, this, Companion::class.java, 861)
            if (proxyResult.isSupported) {
                return proxyResult.result as EdgeValues
            }
            return EdgeValues(
                horizontal,
                vertical,
                horizontal,
                vertical
            )
        }

        fun fromMap(value: Any?, scale: Float): EdgeValues {
            val proxyResult = PatchProxy.proxy2Para(value, scale, this, Companion::class.java, 862)
            if (proxyResult.isSupported) {
                return proxyResult.result as EdgeValues
            }
            val map = value.toStringMap()
            // An edge with no value falls back to 0, which stays 0 after scaling, while a present
            // value is multiplied directly, so with scale 2 a left of 5 becomes 10.
            return EdgeValues(
                (map?.get("left").toFloatOrDefault(0f) * scale),
                (map?.get("top").toFloatOrDefault(0f) * scale),
                (map?.get("right").toFloatOrDefault(0f) * scale),
                (map?.get("bottom").toFloatOrDefault(0f) * scale)
            )
        }
    }
}
