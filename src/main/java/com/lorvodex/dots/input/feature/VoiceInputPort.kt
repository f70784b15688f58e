/*
 * Voice input port: start and stop return CommandResults, and awaitResult suspends until it has a
 * VoiceInputResult.
 */
package com.lorvodex.dots.input.feature

import com.lorvodex.dots.input.api.CommandResult

interface VoiceInputPort {
    suspend fun startVoiceInput(): CommandResult

    suspend fun stopVoiceInput(): CommandResult

    suspend fun awaitResult(): VoiceInputResult

    /**
     * The default body does nothing, so implementers need not override it.
     */
    fun reset() {}

    fun release()
}
