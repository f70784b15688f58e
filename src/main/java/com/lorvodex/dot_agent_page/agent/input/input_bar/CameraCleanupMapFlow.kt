/*
 * Wraps an InputUiState flow as a cold Flow<Boolean>. Each collect call subscribes upstream anew
 * through its own CameraCleanupMapCollector.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CameraCleanupMapFlow(
  upstream: Flow<InputUiState>,
  `this$0`: NordaDorInputBarElement,
  text: String
) : Flow<Boolean> {
  private val `$this_unsafeTransform`: Flow<InputUiState>

  private val `this$0`: NordaDorInputBarElement

  private val `$text`: String

  init {
    this.`$this_unsafeTransform` = upstream
    this.`this$0` = `this$0`
    this.`$text` = text
  }

  override suspend fun collect(collector: FlowCollector<Boolean>) {
    // Nothing runs until collect is called, and the text is fixed at construction, so every state
    // is checked against the same string.
    `$this_unsafeTransform`.collect(CameraCleanupMapCollector(collector, `this$0`, `$text`))
  }
}
