/*
 * Empties the input bar's attachment list by attaching an empty list, then logs that command's
 * result.
 */
package com.lorvodex.dots.component.input.ui

private suspend fun DefaultInputBarController.clearAttachmentsAction() {
    val snapshot = mountContext.inputBar.state.value
    snapshot.draft.attachments.forEach { attachment ->
        mountContext.inputBar.replaceText(attachment.id)
    }
    logCommandResult("清空附件", mountContext.inputBar.attach(emptyList()))
}
