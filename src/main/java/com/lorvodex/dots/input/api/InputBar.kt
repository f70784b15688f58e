/*
 * Adds surface binding, text edits, attaching and a configurable submit to InputBarApi; the
 * suspend methods need a coroutine.
 */
package com.lorvodex.dots.input.api

interface InputBar : InputBarApi {
    fun bindSurface(surface: InputSurface): CommandResult
    suspend fun replaceText(text: String): CommandResult
    fun applyEdit(edit: TextEdit): CommandResult
    fun attach(attachments: List<AttachmentInput>): CommandResult
    suspend fun clearDraft(): CommandResult
    /**
     * Called with no arguments, it passes a null draft, confirmed as false and no extra
     * attributes.
     */
    suspend fun submitWith(
        draft: DraftSnapshot? = null,
        confirmed: Boolean = false,
        attributes: Map<String, String> = emptyMap()
    ): SubmitOutcome
}
