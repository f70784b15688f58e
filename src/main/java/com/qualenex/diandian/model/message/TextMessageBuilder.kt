/*
 * Wraps a single text and its extra data into one text part inside a SendMessage. The event is
 * always BatchChat. The memory setting is read when build runs. Chat fields, uuid, context, trace
 * id and timestamp come from the MessageBuilder base.
 */
package com.qualenex.diandian.model.message

import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.SendData
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.preference.Settings

/**
 * 文本消息构建器
 */
class TextMessageBuilder : MessageBuilder() {
    /**
     * Starts empty, so building without calling text() sends a part whose content is "".
     */
    private var text: String = ""
    private var extraData: ExtraData? = null
    private var isFinished: Boolean = true

    fun text(text: String) = apply { this.text = text }
    fun extraData(extraData: ExtraData?) = apply { this.extraData = extraData }
    fun isFinished(isFinished: Boolean) = apply { this.isFinished = isFinished }

    override fun build(): SendMessage {
        // Exactly one part is built, so messages always holds a single text entry.
        val messageData = InternalMessageData(
            type = MessageType.Text.value,
            content = text,
            extraData = extraData
        )

        val sendData = SendData(
            chatId = effectiveChatId,
            enableMemory = Settings.isUseMemoryFeature(),
            messages = listOf(messageData),
            chatMode = chatMode,
            clientChatId = clientChatId,
            packageId = packageId
        )

        // The event is hard-coded to BatchChat here, whatever event the inherited builder field
        // may hold.
        return SendMessage(
            event = UpMessageEvent.BatchChat.value,
            uuid = uuid,
            context = context,
            data = sendData,
            traceId = traceId,
            timestamp = timestamp
        )
    }
}
