/*
 * Asks the image feature to undo, giving null when that feature is absent.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.CommandResult

internal suspend fun undoImageAttachment(controller: DefaultInputBarController): CommandResult? =
    controller.features.image?.undo()
