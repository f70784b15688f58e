/*
 * Holds the input bar's UI state in a private state flow and exposes it read-only. Every action is
 * routed through InputBarReducer, and reset swaps in a fresh default state.
 */
package com.lorvodex.dot_agent_page.aio_entity

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarAction
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarReducer
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 输入栏 ViewModel：持有并暴露输入栏 UI 状态，经 [InputBarReducer] 处理输入动作。
 */
class DotsAioEntityInputBarViewModel :
    IViewModel<DotsAioEntityQuestionParams, DotsAioEntityInputBarEvent>() {

    override fun initialize() {}

    override fun dispose() {}

    override fun createEvent() = DotsAioEntityInputBarEvent()

    private val mutableUiState = MutableStateFlow(InputUiState())

    /** 输入栏 UI 状态。 */
    val uiState: StateFlow<InputUiState> = mutableUiState.asStateFlow()

    fun dispatch(action: InputBarAction) {
        // The new state is the reducer's output for the current value and the action. StateFlow
        // emits nothing when that output equals the current state.
        mutableUiState.value = InputBarReducer.reduce(mutableUiState.value, action)
    }

    /** 恢复初始状态。 */
    fun reset() {
        mutableUiState.value = InputUiState()
    }
}
