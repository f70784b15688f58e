/*
 * Converts between JSON string tokens and FlexAlignContent values for Moshi, each parsed value
 * holding the matching YogaAlign constant. Reading and writing are separate when blocks, so a new
 * token must be added to both.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.FlexAlignContent
import com.facebook.yoga.YogaAlign

class FlexAlignContentAdapter {
    @FromJson
    fun fromJson(value: String): FlexAlignContent? {
        // Matching is exact and case-sensitive: "stretch" gives Stretch(YogaAlign.STRETCH), while
        // "Stretch" or any unlisted token falls to else and yields null rather than an error.
        return when(value) {
            "flex_start" -> FlexAlignContent.FlexStart(YogaAlign.FLEX_START)
            "center" -> FlexAlignContent.Center(YogaAlign.CENTER)
            "flex_end" -> FlexAlignContent.FlexEnd(YogaAlign.FLEX_END)
            "stretch" -> FlexAlignContent.Stretch(YogaAlign.STRETCH)
            "space_between" -> FlexAlignContent.SpaceEvenly(YogaAlign.SPACE_BETWEEN)
            "space_around" -> FlexAlignContent.SpaceAround(YogaAlign.SPACE_AROUND)
            else -> null
        }
    }

    @ToJson
    fun toJson(flexJustifyContent: FlexAlignContent?): String {
        // Null or an unmatched subtype is written as an empty string, which fromJson would read
        // back as null.
        return when(flexJustifyContent) {
            is FlexAlignContent.FlexStart -> "flex_start"
            is FlexAlignContent.Center -> "center"
            is FlexAlignContent.FlexEnd -> "flex_end"
            is FlexAlignContent.SpaceEvenly -> "space_between"
            is FlexAlignContent.SpaceAround -> "space_around"
            is FlexAlignContent.Stretch -> "stretch"
            else -> ""
        }
    }
}
