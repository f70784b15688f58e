/*
 * Builds a batch chat request that carries several typed messages at once, such as a card followed
 * by text. Callers set the message list and the empty-text flag through chained setters, along
 * with the chat settings inherited from MessageBuilder. build then reads all of these at call time
 * and wraps them in SendData inside a SendMessage tagged with the BatchChat event. All setters
 * must run before build, because build takes a snapshot of the current field values.
 */
package com.qualenex.diandian.clipboard

import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.SendData
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.model.message.MessageBuilder
import com.qualenex.diandian.preference.Settings
import com.lorvodex.robust.PatchProxy

/**
 * 剪切板卡片消息构建器
 *
 * 支持在同一条批量消息中携带多种类型的消息数据。
 * 例如第一条为卡片（XhsCard），第二条为文本（Text）。
 *
 * 使用示例：
 * ```kotlin
 * val message = ClipboardCardMessageBuilder()
 *     .setMessages(listOf(cardData, textData))
 *     .chatId("chat-id")
 *     .packageId("{...}")
 *     .build()
 * ```
 */
class ClipboardCardMessageBuilder : MessageBuilder() {
    /**
     * Defaults to an empty list, so if setMessages is never called, build sends a batch with no
     * messages.
     */
    private var messages: List<InternalMessageData> = emptyList()

    override fun build(): SendMessage {
        val patchProxy =
            PatchProxy.proxy0Para(this, ClipboardCardMessageBuilder::class.java, 28629)
        if (patchProxy.isSupported) {
            return patchProxy.result as SendMessage
        } else {
            // The memory setting is read on every build, so a change in Settings affects the next
            // message built.
            val useMemory = Settings.isUseMemoryFeature()
            // effectiveChatId, chatMode and packageId are not declared here. They come from the
            // MessageBuilder base and reflect whatever chained calls set them.
            val sendData = SendData(
                chatId = effectiveChatId,
                messages = messages,
                chatMode = chatMode,
                packageId = packageId,
                enableMemory = useMemory,
                boolEmptyUserText = emptyUserText
            )
            // uuid, context, traceId and timestamp are also taken from the base builder.
            return SendMessage(
                event = UpMessageEvent.BatchChat.value,
                uuid = uuid,
                context = context,
                data = sendData,
                traceId = traceId,
                timestamp = timestamp,
            )
        }
    }

    /**
     * 设置要批量发送的消息列表
     */
    fun setMessages(messages: List<InternalMessageData>): ClipboardCardMessageBuilder {
        val patchProxy =
            PatchProxy.proxy1Para(
                messages, this, ClipboardCardMessageBuilder::class.java, 28626
            )
        if (patchProxy.isSupported) {
            return patchProxy.result as ClipboardCardMessageBuilder
        } else {
            // Stores the list reference as given, so later changes to a mutable list passed in
            // show up when build runs.
            this.messages = messages
            return this
        }
    }

    /**
     * 标记为空用户文本消息（只有卡片没有文本时）
     */
    fun setEmptyUserText(emptyUserText: Boolean): ClipboardCardMessageBuilder {
        val patchProxy =
            PatchProxy.proxy1Para(
                emptyUserText,
                this,
                ClipboardCardMessageBuilder::class.java,
                28627
            )
        if (patchProxy.isSupported) {
            return patchProxy.result as ClipboardCardMessageBuilder
        } else {
            this.emptyUserText = emptyUserText
            return this
        }
    }

    /**
     * Defaults to false, so build reports that user text is present unless setEmptyUserText(true)
     * was called.
     */
    private var emptyUserText: Boolean = false
}
