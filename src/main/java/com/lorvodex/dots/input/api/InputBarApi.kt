/*
 * Smallest input bar contract: observe state and events, read the draft, run commands, submit and
 * close.
 */
package com.lorvodex.dots.input.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface InputBarApi {
    /**
     * As a StateFlow it always holds a current snapshot, which new collectors receive at once.
     */
    val state: StateFlow<InputBarSnapshot>
    val events: Flow<InputBarEvent>
    fun draft(): DraftSnapshot
    fun applyCommand(command: InputCommand): CommandResult
    fun close()
    suspend fun submit(): SubmitOutcome
}
