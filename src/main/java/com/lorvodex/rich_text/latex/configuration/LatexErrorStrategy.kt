/*
 * The two values for errorStrategy in LatexConfiguration, which defaults to SHOW_TEXT.
 */
package com.lorvodex.rich_text.latex.configuration

enum class LatexErrorStrategy {
    SHOW_TEXT,
    DO_NOT_DISPLAY
}
