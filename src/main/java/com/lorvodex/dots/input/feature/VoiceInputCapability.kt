/*
 * Voice input contract whose execute, stop and cancel calls each suspend and return a
 * CommandResult.
 */
package com.lorvodex.dots.input.feature

import com.lorvodex.dots.input.api.CommandResult

interface VoiceInputCapability {

    suspend fun execute(): CommandResult

    suspend fun stopVoiceInput(): CommandResult

    suspend fun cancelVoiceInput(): CommandResult
}
