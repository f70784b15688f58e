package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.CommandResult

/**
 * Returns null when note is absent; pickAttachments is then skipped.
 */
private suspend fun DefaultInputBarController.notePickAction(): CommandResult? {
    return features.note?.openNotePicker()
}
