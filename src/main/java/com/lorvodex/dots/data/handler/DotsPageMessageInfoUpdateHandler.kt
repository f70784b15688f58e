/*
 * Moves a message from an old id to a new one, together with its companion thinking message whose
 * id is the base id plus "-thinking". A server timestamp is applied to both only when it parses as
 * a positive long. Both updates are silent, and afterwards the open hook onInputSendSuccess runs
 * so subclasses can act on a sent input message.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.data.model.DotsMessageInfoUpdateData
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage

/**
 * Dots 更新消息Id和发送时间的处理类
 */
open class DotsPageMessageInfoUpdateHandler : ChatAgentDataHandler<DotsMessageInfoUpdateData>() {

    private lateinit var dotsContext: ChatAgentContext

    override fun onBind(context: ChatAgentContext) {
        this.dotsContext = context
    }

    override suspend fun handleData(data: DotsMessageInfoUpdateData, isRetry: Boolean) {
        val messageManager = dotsContext.messageManager
        var migratedInputMessage: DotsInputMessage? = null
        // 仅使用大于0的服务端时间戳
        var serverTimestamp: String? = null
        val ts = data.timestamp
        // e.g. "0", "-5" or "abc" leave serverTimestamp null, while "42" is kept as is.
        if (ts != null && (ts.toLongOrNull() ?: 0) > 0) {
            serverTimestamp = ts
        }

        // 在消息列表中替换旧的消息id为新的消息id
        messageManager.updateMessage(data.oldId, MessageWriteMode.Silent) {
            it.id = data.newId
            serverTimestamp?.let { time ->
                if (it is DotsMessage) it.timestamp = time
            }
            // Stays null unless the updated message is a DotsInputMessage.
            migratedInputMessage = it as? DotsInputMessage
        }
        // 同步更新对应思考消息的id和时间戳
        messageManager.updateMessage(data.oldId + "-thinking", MessageWriteMode.Silent) {
            it.id = data.newId + "-thinking"
            // The thinking message gets the text "1" appended, e.g. "42" becomes "421".
            serverTimestamp?.let { time ->
                if (it is DotsMessage) it.timestamp = time + "1"
            }
        }

        // 输入消息发送成功后的回调
        onInputSendSuccess(data, isRetry, migratedInputMessage)
    }

    /**
     * Does nothing by default; message may be null.
     */
    open fun onInputSendSuccess(data: DotsMessageInfoUpdateData, isRetry: Boolean, message: DotsInputMessage?) {
    }
}
