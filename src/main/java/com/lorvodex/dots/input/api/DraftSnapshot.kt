/*
 * Immutable draft state for one input session.
 */
package com.lorvodex.dots.input.api

/**
 * Defaults put the caret at the end of the text: for "hi", selectionStart and selectionEnd both
 * become 2, an empty selection.
 */
data class DraftSnapshot(
    val sessionId: String,
    val text: String = "",
    val selectionStart: Int = text.length,
    val selectionEnd: Int = selectionStart,
    val attachments: List<AttachmentInput> = emptyList(),
    val mode: InputMode = InputMode.TEXT,
    val editContextRef: String? = null,
    val formatVersion: Int = 1,
    val voiceInputContext: VoiceInputContext? = null
)
