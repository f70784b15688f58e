/*
 * When a no-reply send succeeds, the input message's elements are set back to NORMAL status right
 * away. Then the caller's callback runs, unless the data is being restored.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.data.model.DotsNoReplySendSucceededData
import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.message.DotsInputMessage

/**
 * 输入消息发送成功的处理器
 * 用于将输入消息中发送中状态（loading）清理
 */
class RebekaDotsPageNoReplySendSucceededHandler(private val onSendSucceeded: (DotsInputMessage) -> Unit) : ChatAgentDataHandler<DotsNoReplySendSucceededData>() {

    private lateinit var dotsContext: ChatAgentContext

    override fun onBind(context: ChatAgentContext) {
        dotsContext = context
    }

    override suspend fun handleData(data: DotsNoReplySendSucceededData, isRestore: Boolean) {
        // 1) 更新数据层面
        // 立即将消息中输入元素的状态重置为 NORMAL
        var inputMessage: DotsInputMessage? = null
        // inputMessage is captured inside the update block. It stays null if the message is
        // missing or is not a DotsInputMessage, and then no callback runs.
        dotsContext.messageManager.updateMessage(
            id = data.inputId,
            mode = MessageWriteMode.Immediately
        ) { message ->
            inputMessage = message as? DotsInputMessage
            getElements().forEachIndexed { index, element ->
                if (element is DotsInputElement) {
                    transformAt(index) {
                        // 替换InputElement数据
                        val inputElement = it as DotsInputElement
                        // The status is changed on the existing element, and the same instance is
                        // returned.
                        inputElement.status = DotsInputElement.Status.NORMAL
                        return@transformAt inputElement
                    }
                }
            }
        }

        // 2) 发送成功回调
        if (!isRestore) {
            // Replayed restore data never triggers the success callback.
            inputMessage?.let {
                onSendSucceeded.invoke(it)
            }
        }
    }
}
