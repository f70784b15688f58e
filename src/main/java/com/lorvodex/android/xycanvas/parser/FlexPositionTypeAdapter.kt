/*
 * Reads and writes FlexPositionType through Moshi as "relative" or "absolute", each parsed value
 * holding the matching YogaPositionType.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.FlexPositionType
import com.facebook.yoga.YogaPositionType

class FlexPositionTypeAdapter {
    @FromJson
    fun fromJson(value: String): FlexPositionType? {
        // Only these two exact tokens parse; anything else, including empty, gives null.
        return when(value) {
            "relative" -> FlexPositionType.Relative(YogaPositionType.RELATIVE)
            "absolute"-> FlexPositionType.Absolute(YogaPositionType.ABSOLUTE)
            else -> null
        }
    }

    @ToJson
    fun toJson(flexPositionType: FlexPositionType?): String {
        return when(flexPositionType) {
            is FlexPositionType.Relative -> "relative"
            is FlexPositionType.Absolute -> "absolute"
            else -> ""
        }
    }
}
