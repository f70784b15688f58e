/*
 * Creates a NoteAttachmentPreview inside a given parent, with a callback for when it closes.
 */
package com.lorvodex.dots.input.feature

import android.view.ViewGroup

fun interface NoteAttachmentPreviewPort {
    fun createPreview(
        parent: ViewGroup,
        onClose: () -> Unit
    ): NoteAttachmentPreview
}
