package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.AttachmentType
import com.lorvodex.dots.input.api.StandardAttachmentType

internal suspend fun removeNoteAttachments(controller: DefaultInputBarController) {
    val snapshot = controller.mountContext.session.state.value
    // Keeps every non-note attachment in order; the list is replaced even when nothing was
    // removed.
    val remaining = snapshot.draft.attachments.filterNot {
        AttachmentType.sameValue(it.type, StandardAttachmentType.NOTE)
    }
    controller.logCommandResult(
        "移除笔记",
        controller.mountContext.session.replaceAttachments(remaining),
    )
}
