/*
 * Snapshot of the input bar's state and whether an answer is in progress.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

data class InputUiState(
    val barState: InputBarState = InputBarState.Default,
    //回答中/停止中
    val isAnswering: Boolean = false,
)
