/*
 * Maps the render-style experiment integer to a style. fromValue scans the entries for a matching
 * value and falls back to CONTROL for anything else, such as 3 or -1.
 */
package com.lorvodex.dots.stream

import com.lorvodex.robust.PatchProxy

internal enum class DotsStreamRenderStyle(val value: Int) {
    CONTROL(0),
    TYPEWRITER(1),
    WATERFALL(2);

    companion object {
        fun fromValue(value: Int): DotsStreamRenderStyle {
            val result = PatchProxy.proxy1Para(
                value,
                this,
                DotsStreamRenderStyle.Companion::class.java,
                23488
            )
            if (result.isSupported) {
                return result.result as DotsStreamRenderStyle
            }
            return entries.firstOrNull { it.value == value } ?: CONTROL
        }
    }
}
