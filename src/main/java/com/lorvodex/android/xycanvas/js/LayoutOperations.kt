/*
 * Converts raw layout strings from JS into typed values: toDimension chooses a Dimension subtype
 * by suffix or keyword, and toFlexDirection wraps the matching Yoga direction enum.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.Auto
import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.data.FlexDirection
import com.lorvodex.android.xycanvas.data.Percent
import com.lorvodex.android.xycanvas.data.Pt
import com.lorvodex.android.xycanvas.data.Px
import com.facebook.yoga.YogaFlexDirection

fun String.toDimension(): Dimension {
    return when {
        // Suffixes are checked before number parsing, so "10px" becomes Px; each branch keeps the
        // original text as the second argument.
        endsWith("px") -> {
            // 像素
            Px(Dimension.replacePxToEmpty(this), this)
        }
        endsWith("%") -> {
            Percent(Dimension.replacePeToEmpty(this), this)
        }
        endsWith("pt") -> {
            Pt(Dimension.replacePtToEmpty(this), this)
        }
        else -> when (this) {
            "wrap_content", "match_parent", "auto" -> {
                // The two Android-style keywords and auto all map to the same Auto value.
                Auto()
            }
            else -> {
                if (isNotBlank()) {
                    // A bare number such as "12" parses to 12f and becomes Pt through
                    // convertValueToPt; text such as "abc" or "" ends up as Auto.
                    val float = toFloatOrNull()
                    if (float != null) {
                        Pt(Dimension.convertValueToPt(float), this)
                    } else {
                        Auto()
                    }
                } else {
                    Auto()
                }
            }
        }
    }
}

/**
 * Matching is exact and case-sensitive, so any other string, including "Row", returns null.
 */
fun String.toFlexDirection(): FlexDirection? {
    return when (this) {
        "row" -> {
            FlexDirection.Row(YogaFlexDirection.ROW)
        }
        "column" -> {
            FlexDirection.Column(YogaFlexDirection.COLUMN)
        }
        "row_reverse" -> {
            FlexDirection.RowReverse(YogaFlexDirection.ROW_REVERSE)
        }
        "column_reverse" -> {
            FlexDirection.ColumnReverse(YogaFlexDirection.COLUMN_REVERSE)
        }
        else -> {
            null
        }
    }
}
