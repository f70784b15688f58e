/*
 * Runs an attachment selection, logs its result, and rebinds the input bar surface only when the
 * command was applied.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.CommandResult
import com.lorvodex.dots.input.api.InputSurface

internal suspend fun runAttachmentSelection(
    selection: suspend () -> CommandResult,
    controller: DefaultInputBarController,
) {
    val result = selection()
    controller.logCommandResult("选择附件", result)
    if (result == CommandResult.Applied) {
        // Inline mode returns to the keyboard; otherwise the bar goes back to idle.
        controller.mountContext.inputBar.bindSurface(
            if (controller.isInlineMode()) InputSurface.Keyboard else InputSurface.Idle,
        )
    }
}
