/*
 * Represents a note attachment preview: its view, binding to an attachment or null, and closing.
 */
package com.lorvodex.dots.input.feature

import android.view.View
import com.lorvodex.dots.input.api.AttachmentInput

interface NoteAttachmentPreview {
    val view: View
    fun bind(attachment: AttachmentInput?)
    fun close()
}
