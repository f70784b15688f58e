/*
 * Maps JSON string tokens to FlexAlignSelf values and back for Moshi, each parsed value carrying
 * the corresponding YogaAlign constant.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.FlexAlignSelf
import com.facebook.yoga.YogaAlign

class FlexAlignSelfAdapter {
    @FromJson
    fun fromJson(value: String): FlexAlignSelf? {
        // Tokens must match exactly; for example "flex_end" gives FlexEnd(YogaAlign.FLEX_END), and
        // unknown or differently cased tokens give null.
        return when(value) {
            "flex_start" -> FlexAlignSelf.FlexStart(YogaAlign.FLEX_START)
            "center" -> FlexAlignSelf.Center(YogaAlign.CENTER)
            "flex_end" -> FlexAlignSelf.FlexEnd(YogaAlign.FLEX_END)
            "stretch" -> FlexAlignSelf.Stretch(YogaAlign.STRETCH)
            "baseline" -> FlexAlignSelf.BaseLine(YogaAlign.BASELINE)
            else -> null
        }
    }

    @ToJson
    fun toJson(flexAlignSelf: FlexAlignSelf?): String {
        // All five subtypes write back the token fromJson accepts; a null value becomes an empty
        // string.
        return when(flexAlignSelf) {
            is FlexAlignSelf.FlexStart -> "flex_start"
            is FlexAlignSelf.Center -> "center"
            is FlexAlignSelf.FlexEnd -> "flex_end"
            is FlexAlignSelf.Stretch -> "stretch"
            is FlexAlignSelf.BaseLine -> "baseline"
            else -> ""
        }
    }
}
