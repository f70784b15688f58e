/*
 * Wraps one content string as a single XhsCard part and sends it with xhsChatMode switched on. The
 * event is always BatchChat. The memory setting is read when build runs. The remaining envelope
 * fields come from the MessageBuilder base.
 */
package com.qualenex.diandian.model.message

import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.SendData
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.preference.Settings

class XhsCardMessageBuilder : MessageBuilder() {
    /**
     * Starts empty, so building without calling content() sends a part whose content is "".
     */
    private var content: String = ""
    private var extraData: ExtraData? = null

    fun content(content: String) = apply { this.content = content }
    fun extraData(extraData: ExtraData?) = apply { this.extraData = extraData }

    override fun build(): SendMessage {
        val messageData = InternalMessageData(
            type = MessageType.XhsCard.value,
            content = content,
            extraData = extraData
        )

        // xhsChatMode is always true for this builder, and messages always holds exactly one
        // XhsCard part.
        val sendData = SendData(
            chatId = effectiveChatId,
            enableMemory = Settings.isUseMemoryFeature(),
            xhsChatMode = true,
            messages = listOf(messageData),
            chatMode = chatMode,
            clientChatId = clientChatId,
            packageId = packageId
        )

        // The event is fixed to BatchChat, as in TextMessageBuilder, whatever event the inherited
        // builder field may hold.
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
