/*
 * Colors, shadow and item size for the text selection menu; the triangle color defaults to the
 * background color and the shadow color to null.
 */
package com.lorvodex.redview.textview.selection

import androidx.annotation.ColorInt

data class TextSelectionMenuStyle(
    @ColorInt val backgroundColor: Int,
    @ColorInt val triangleColor: Int = backgroundColor,
    @ColorInt val shadowColor: Int? = null,
    val shadowBlur: Int = 0,
    val shadowOffsetX: Int = 0,
    val shadowOffsetY: Int = 0,
    val itemWidth: Int = 0,
    val itemHeight: Int = 0
)
