/*
 * Marks a no-reply input message as finished by setting every DotsInputElement it holds to NORMAL
 * status in one immediate update.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.data.model.DotsNoReplySendSucceededData
import com.lorvodex.dots.element.input.DotsInputElement

/**
 * 更新转圈的用户消息状态（end）
 */
class DotsPageNoReplySendSucceededHandler : ChatAgentDataHandler<DotsNoReplySendSucceededData>() {

    private lateinit var dotsContext: ChatAgentContext

    override fun onBind(context: ChatAgentContext) {
        this.dotsContext = context
    }

    override suspend fun handleData(data: DotsNoReplySendSucceededData, isRetry: Boolean) {
        dotsContext.messageManager.updateMessage(data.inputId, MessageWriteMode.Immediately) {
            // Indices come from a copy taken before any transform, so changes made by transformAt
            // do not affect the loop.
            val elements = this.copyElements()
            for (index in elements.indices) {
                if (elements[index] is DotsInputElement) {
                    transformAt(index) {
                        val element = it as DotsInputElement
                        // The same element instance is changed in place and returned.
                        element.status = DotsInputElement.Status.NORMAL
                        element
                    }
                }
            }
        }
    }
}
