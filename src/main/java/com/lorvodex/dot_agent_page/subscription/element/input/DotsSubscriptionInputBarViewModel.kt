/*
 * Holds the input bar UI state in a StateFlow and changes it only through InputBarReducer or a
 * reset. Callers read the current bar state synchronously or collect getState for updates.
 */
package com.lorvodex.dot_agent_page.subscription.element.input

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarAction
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarReducer
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarState
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DotsSubscriptionInputBarViewModel : IViewModel<String, DotsSubscriptionInputBarEvent>() {

    private val mutableState = MutableStateFlow(InputUiState())
    /**
     * The read-only view stops outside code from writing the state directly.
     */
    private val state = mutableState.asStateFlow()

    override fun createEvent() = DotsSubscriptionInputBarEvent()

    override fun initialize() {
    }

    override fun dispose() {
    }

    fun getInputBarState(): InputBarState = mutableState.value.barState

    fun dispatch(action: InputBarAction) {
        // The reducer gets the current state and the action, and its result replaces the whole
        // value. As with any StateFlow, collectors are not notified if the result equals the
        // current state.
        mutableState.value = InputBarReducer.reduce(mutableState.value, action)
    }

    fun getState(): StateFlow<InputUiState> = state

    /**
     * Discards all reduced state and returns to a fresh default InputUiState.
     */
    fun resetState() {
        mutableState.value = InputUiState()
    }
}
