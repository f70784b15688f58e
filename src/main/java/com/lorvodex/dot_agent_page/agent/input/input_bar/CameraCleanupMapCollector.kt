/*
 * Maps each InputUiState from upstream to a Boolean by passing its barState and the captured text
 * to NordaDorInputBarElement.checkTypingState, then emits that Boolean downstream.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import kotlinx.coroutines.flow.FlowCollector

internal class CameraCleanupMapCollector(
  private val `$collector`: FlowCollector<Boolean>,
  private val `this$0`: NordaDorInputBarElement,
  private val `$text`: String
) : FlowCollector<InputUiState> {
  override suspend fun emit(value: InputUiState) {
    val result = NordaDorInputBarElement.checkTypingState(`this$0`, value.barState, `$text`)
    `$collector`.emit(result)
  }
}
