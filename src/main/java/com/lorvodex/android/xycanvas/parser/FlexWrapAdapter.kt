/*
 * Reads and writes FlexWrap through Moshi as a string token, each parsed value holding the
 * matching YogaWrap constant.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.FlexWrap
import com.facebook.yoga.YogaWrap

class FlexWrapAdapter {
    @FromJson
    fun fromJson(value: String): FlexWrap? {
        // The no-wrap token is "nowrap" with no underscore, unlike "wrap_reverse"; "no_wrap" gives
        // null.
        return when (value) {
            "nowrap" -> FlexWrap.NoWrap(YogaWrap.NO_WRAP)
            "wrap" -> FlexWrap.Wrap(YogaWrap.WRAP)
            "wrap_reverse" -> FlexWrap.WrapReverse(YogaWrap.WRAP_REVERSE)
            else -> null
        }
    }

    @ToJson
    fun toJson(flexWrap: FlexWrap?): String {
        // Null writes "", which parses back as null.
        return when (flexWrap) {
            is FlexWrap.NoWrap -> "nowrap"
            is FlexWrap.Wrap -> "wrap"
            is FlexWrap.WrapReverse -> "wrap_reverse"
            else -> ""
        }
    }
}
