/*
 * Holds five optional text style values, each of which may be null, and toString prints all of
 * them.
 */
package com.lorvodex.xhstheme.view.texttoken.util

class TextStyle2(
    val weight: Int?,
    val fontSize: Int?,
    val lineHeight: Int?,
    val spacing: Int?,
    val paragraph: Int?,
) {
    override fun toString(): String {
        return "TextStyle2(weight=$weight, fontSize=$fontSize, lineHeight=$lineHeight, spacing=$spacing, paragraph=$paragraph)"
    }
}
