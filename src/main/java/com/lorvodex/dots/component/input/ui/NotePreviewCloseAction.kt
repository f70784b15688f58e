/*
 * Wraps a note preview's close method as a no-argument callback.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.feature.NoteAttachmentPreview

internal fun closeNotePreview(preview: NoteAttachmentPreview): () -> Unit = preview::close
