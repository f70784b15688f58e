/*
 * Maps JSON string tokens to FlexAlignItems values and back for Moshi, wrapping the corresponding
 * YogaAlign constant in each parsed value.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.FlexAlignItems
import com.facebook.yoga.YogaAlign

class FlexAlignItemsAdapter {
    @FromJson
    fun fromJson(value: String): FlexAlignItems? {
        // Exact, case-sensitive match; for example "baseline" becomes
        // BaseLine(YogaAlign.BASELINE), and anything outside the five listed tokens returns null.
        return when(value) {
            "flex_start" -> FlexAlignItems.FlexStart(YogaAlign.FLEX_START)
            "center" -> FlexAlignItems.Center(YogaAlign.CENTER)
            "flex_end" -> FlexAlignItems.FlexEnd(YogaAlign.FLEX_END)
            "stretch" -> FlexAlignItems.Stretch(YogaAlign.STRETCH)
            "baseline" -> FlexAlignItems.BaseLine(YogaAlign.BASELINE)
            else -> null
        }
    }

    @ToJson
    fun toJson(flexAlignItems: FlexAlignItems?): String {
        // Each of the five subtypes writes the same token fromJson accepts, so they round-trip;
        // null writes "".
        return when(flexAlignItems) {
            is FlexAlignItems.FlexStart -> "flex_start"
            is FlexAlignItems.Center -> "center"
            is FlexAlignItems.FlexEnd -> "flex_end"
            is FlexAlignItems.Stretch -> "stretch"
            is FlexAlignItems.BaseLine -> "baseline"
            else -> ""
        }
    }
}
