/*
 * Removes every note attachment from the current draft by replacing the attachment list with the
 * others, then logs the result.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.InputCommand
import com.lorvodex.dots.input.api.StandardAttachmentType

internal suspend fun removeNoteAttachments(controller: DefaultInputBarController) {
    // The state is read once, and the replacement list is built from this snapshot.
    val snapshot = controller.mountContext.inputBar.state.value
    val remaining = snapshot.draft.attachments.filterNot {
        it.type == StandardAttachmentType.noteType
    }
    controller.logCommandResult(
        "移除笔记",
        controller.mountContext.inputBar.applyCommand(InputCommand.ReplaceAttachments(remaining)),
    )
}
