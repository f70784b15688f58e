/*
 * Maps a style name, or a weight and style pair, to a text style that carries the matching Android
 * Typeface constant, with unknown names falling back to NORMAL.
 */
package com.lorvodex.android.xycanvas.data

import android.graphics.Typeface

/**
 * APP中使用的 Typeface
 */
enum class TextStyle(val style: String, val androidValue: Int) {
    NORMAL("normal", Typeface.NORMAL),
    ITALIC("italic", Typeface.ITALIC),
    BOLD_ITALIC("bold_italic", Typeface.BOLD_ITALIC),
    /**
     * MEDIUM has no Typeface constant of its own and renders as BOLD.
     */
    MEDIUM("medium", Typeface.BOLD),
    BOLD("bold", Typeface.BOLD);

    companion object {
        private const val STYLE_NORMAL = "normal"
        private const val STYLE_ITALIC = "italic"
        private const val STYLE_BOLD_ITALIC = "bold_italic"
        private const val STYLE_MEDIUM = "medium"
        private const val STYLE_BOLD = "bold"

        internal fun from(style: String) = when (style) {
            STYLE_ITALIC -> ITALIC
            STYLE_MEDIUM -> MEDIUM
            STYLE_NORMAL -> NORMAL
            STYLE_BOLD -> BOLD
            STYLE_BOLD_ITALIC -> BOLD_ITALIC
            else -> NORMAL
        }

        /**
         * Only "bold" and "medium" weights count as bold, and only "italic" style counts as
         * italic; e.g. weight "medium" with style "italic" gives BOLD_ITALIC, and weight "light"
         * with an empty style gives NORMAL.
         */
        internal fun from(weight: String, style: String) = when {
            weight.isEmpty() && style.isEmpty() -> NORMAL
            weight.isNotEmpty() && style.isNotEmpty() -> when (weight) {
                STYLE_BOLD, STYLE_MEDIUM -> if (style == STYLE_ITALIC) BOLD_ITALIC else BOLD
                else -> if (style == STYLE_ITALIC) ITALIC else NORMAL
            }
            weight.isEmpty() -> if (style == STYLE_ITALIC) ITALIC else NORMAL
            style.isEmpty() -> when (weight) {
                STYLE_BOLD, STYLE_MEDIUM -> BOLD
                else -> NORMAL
            }
            else -> NORMAL
        }
    }
}
