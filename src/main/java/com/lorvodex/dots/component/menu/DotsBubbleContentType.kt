/*
 * Kinds of bubble content: generated output or one of several user input types.
 */
package com.lorvodex.dots.component.menu

enum class DotsBubbleContentType {
    OUTPUT,
    INPUT_TEXT,
    INPUT_IMAGE,
    INPUT_NOTE,
    INPUT_PROFILE,
    INPUT_PRODUCT,
    INPUT_POI,
    INPUT_WORD_NOTE,
    INPUT_COMMENT,
}
