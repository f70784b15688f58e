/*
 * Declares the note operations exposed to the UI: a suspending picker call returning a
 * CommandResult, and a nullable preview view factory.
 */
package com.lorvodex.dots.input.feature

import android.view.ViewGroup
import com.lorvodex.dots.input.api.CommandResult

/** 笔记模块暴露给 UI 的笔记选择能力。 */
public interface NoteInputCapability {
    suspend fun openNotePicker(): CommandResult

    fun createPreview(
        parent: ViewGroup,
        onRemove: () -> Unit,
    ): NoteAttachmentPreview?
}
