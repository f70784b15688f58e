package com.lorvodex.chat_agent.message

import com.lorvodex.chat_agent.element.ChatAgentElement

/**
 * 元素变化事件（语义化分类）
 */
data class ElementsChangeEvent(
    val elements: List<ChatAgentElement>,
    val changeType: ElementsChangeType
)
