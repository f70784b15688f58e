/*
 * Describes a text edit whose unset selection defaults to a collapsed caret after the text, so
 * "abc" gives 3..3.
 */
package com.lorvodex.dots.input.api

data class TextEdit(
    val text: String,
    val selectionStart: Int = text.length,
    val selectionEnd: Int = selectionStart,
    val expectedRevision: Long? = null,
    val voiceInputContext: VoiceInputContext? = null,
)
