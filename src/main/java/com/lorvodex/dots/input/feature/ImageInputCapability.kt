/*
 * Declares commands an image input runs, either blocking or suspending, plus suspending undo and
 * redo, each returning a CommandResult.
 */
package com.lorvodex.dots.input.feature

import com.lorvodex.dots.input.api.CommandResult

interface ImageInputCapability {
    fun executeCommand(command: String): CommandResult
    suspend fun executeCommandAsync(command: String): CommandResult
    suspend fun undo(): CommandResult
    suspend fun redo(): CommandResult
}
