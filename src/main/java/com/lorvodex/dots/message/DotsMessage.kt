/*
 * Defines the base message model, adding a type string, a timestamp and a history-restored flag to
 * ChatAgentMessageModel's id and initial elements.
 */
package com.lorvodex.dots.message

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.message.ChatAgentMessageModel

open class DotsMessage(
  id: String,
  initialElements: List<ChatAgentElement> = emptyList(),
  val messageType: String = "",
  override var timestamp: String = "",
  var isHistoryRestored: Boolean = false,
) : ChatAgentMessageModel(
  id,
  initialElements
)
