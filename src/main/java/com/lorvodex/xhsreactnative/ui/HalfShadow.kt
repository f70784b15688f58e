/*
 * Serializable data holder for half-shadow settings: on/off flag, color int, height, corner value
 * and animation flag.
 */
package com.lorvodex.xhsreactnative.ui

import androidx.annotation.ColorInt
import java.io.Serializable

data class HalfShadow(
    var halfShadow: Boolean = false,
    @ColorInt var halfShadowColor: Int = 0,
    var halfShadowHeight: Double = 0.0,
    var halfShadowCorner: Float = 0F,
    var halfAnimated: Boolean = false
) : Serializable
