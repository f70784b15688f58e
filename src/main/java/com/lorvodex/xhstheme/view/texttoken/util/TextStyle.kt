package com.lorvodex.xhstheme.view.texttoken.util

/**
 * weight holds several values, while weightToken holds a single one.
 */
class TextStyle(
    val weight: IntArray, // text weight
    val size: Int, // text size
    val lineHeight: Int, // line height
    val font: TextFontStyleEnum, // font style (system，number)
    val weightToken: Int
)
