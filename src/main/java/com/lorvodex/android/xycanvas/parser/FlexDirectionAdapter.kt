/*
 * Converts flex direction tokens in JSON to FlexDirection values and back for Moshi, each parsed
 * value holding the matching YogaFlexDirection constant.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.FlexDirection
import com.facebook.yoga.YogaFlexDirection

class FlexDirectionAdapter {
    @FromJson
    fun fromJson(value: String): FlexDirection? {
        // For example "row_reverse" yields RowReverse(YogaFlexDirection.ROW_REVERSE); the match is
        // exact, so "row-reverse" or "Row" yields null.
        return when(value) {
            "row" -> FlexDirection.Row(YogaFlexDirection.ROW)
            "column" -> FlexDirection.Column(YogaFlexDirection.COLUMN)
            "row_reverse" -> FlexDirection.RowReverse(YogaFlexDirection.ROW_REVERSE)
            "column_reverse" -> FlexDirection.ColumnReverse(YogaFlexDirection.COLUMN_REVERSE)
            else -> null
        }
    }

    @ToJson
    fun toJson(flexDirection: FlexDirection?): String {
        // Null or any other value writes "", which reads back as null.
        return when(flexDirection) {
            is FlexDirection.Row -> "row"
            is FlexDirection.Column -> "column"
            is FlexDirection.RowReverse -> "row_reverse"
            is FlexDirection.ColumnReverse -> "column_reverse"
            else -> ""
        }
    }
}
