/*
 * Converts justify-content tokens in JSON to FlexJustifyContent values and back for Moshi, each
 * parsed value wrapping a YogaJustify constant rather than a YogaAlign one.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.FlexJustifyContent
import com.facebook.yoga.YogaJustify

class FlexJustifyAdapter {
    @FromJson
    fun fromJson(value: String): FlexJustifyContent? {
        // Six tokens are recognised with exact, case-sensitive matching; for example
        // "space_evenly" gives SpaceEvenly(YogaJustify.SPACE_EVENLY), and any other string gives
        // null.
        return when(value) {
            "flex_start" -> FlexJustifyContent.FlexStart(YogaJustify.FLEX_START)
            "center" -> FlexJustifyContent.Center(YogaJustify.CENTER)
            "flex_end" -> FlexJustifyContent.FlexEnd(YogaJustify.FLEX_END)
            "space_between" -> FlexJustifyContent.SpaceBetween(YogaJustify.SPACE_BETWEEN)
            "space_around" -> FlexJustifyContent.SpaceAround(YogaJustify.SPACE_AROUND)
            "space_evenly" -> FlexJustifyContent.SpaceEvenly(YogaJustify.SPACE_EVENLY)
            else -> null
        }
    }

    @ToJson
    fun toJson(flexJustifyContent: FlexJustifyContent?): String {
        // Each of the six subtypes writes the same token fromJson reads, so they round-trip; null
        // writes an empty string, which would read back as null.
        return when(flexJustifyContent) {
            is FlexJustifyContent.FlexStart -> "flex_start"
            is FlexJustifyContent.Center -> "center"
            is FlexJustifyContent.FlexEnd -> "flex_end"
            is FlexJustifyContent.SpaceBetween -> "space_between"
            is FlexJustifyContent.SpaceAround -> "space_around"
            is FlexJustifyContent.SpaceEvenly -> "space_evenly"
            else -> ""
        }
    }
}
