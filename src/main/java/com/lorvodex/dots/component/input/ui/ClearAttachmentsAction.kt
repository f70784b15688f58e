package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.InputBarSnapshot

private suspend fun DefaultInputBarController.clearAttachmentsAction() {
    // The cast throws if the bar state isn't an InputBarSnapshot.
    val snapshot = mountContext.inputBar.state.value as InputBarSnapshot
    snapshot.draft.attachments.forEach { attachment ->
        mountContext.inputBar.replaceText(attachment.id)
    }
    logCommandResult("清空附件", mountContext.inputBar.attach(emptyList()))
}
