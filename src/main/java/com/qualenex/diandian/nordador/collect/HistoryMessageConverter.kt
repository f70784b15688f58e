/*
 * Turns stored chat history records into display messages for the chat list. convertMessages picks
 * which list to read, drops deleted records, and sends each record by its numeric type to one of
 * three builders; records of any other type are logged and skipped. Answer records become a
 * non-streaming answer message whose elements are a finalized markdown block and, when a research
 * id is present, a finalized planning template element. Every builder passes createTime on as a
 * string. No state is kept between calls.
 */
package com.qualenex.diandian.nordador.collect

import com.google.gson.JsonObject
import com.qualenex.diandian.bean.HistoryMessage
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.model.MessageStatus
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.message.DotsAIAnswerMessage
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.message.DotsTimestampMessage

/**
 * 历史消息转 DotsMessage 的转换器。
 */
object HistoryMessageConverter {

    fun convertMessages(
        messages: List<HistoryMessage>,
        old: List<HistoryMessage>?
    ): List<DotsMessage> {
        // A non-null, non-empty old list always wins over messages. For example, old = [] with
        // three messages converts those three.
        val source = if (!old.isNullOrEmpty()) old else messages
        if (source.isEmpty()) return emptyList()
        // Order is kept. Deleted records are removed before the type switch, and null results from
        // unknown types are dropped, so the output can be shorter than the input.
        return source
            .filter { it.status != MessageStatus.Delete.value }
            .mapNotNull { convertMessage(it) }
    }

    fun convertMessage(data: HistoryMessage): DotsMessage? {
        // Types 1, 2 and 3 map to the input, answer and timestamp builders. Any other value yields
        // null, which convertMessages filters out.
        return when (data.type) {
            1 -> convertToInputMessage(data)
            2 -> convertToAIMessage(data)
            3 -> convertToTimestampMessage(data)
            else -> {
                log.w("HistoryMsgConverter", "unknown message type=${data.type}, skip id=${data.id}")
                null
            }
        }
    }

    fun convertToInputMessage(data: HistoryMessage): DotsInputMessage {
        // Null content still produces an input message holding one empty text item.
        val text = data.content ?: ""
        return DotsInputMessage.DotsInputMessageFactory.createMessage(
            items = listOf(DotsInputMessage.DotsInputMessageFactory.createTextParams(text)),
            id = data.id,
            timestamp = data.createTime.toString()
        )
    }

    fun convertToAIMessage(data: HistoryMessage): DotsAIMessage {
        val text = data.content ?: ""
        val elements = mutableListOf<ChatAgentElement>()
        // Empty content adds no markdown element. An answer without a research id then carries
        // zero elements.
        if (text.isNotEmpty()) {
            elements.add(
                DotsMarkdownElement(rawText = text).also { it.isFinalized = true }
            )
        }
        // The planning element is appended after the markdown, so it renders below the text.
        if (data.extraData?.researchId != null) {
            createDrPlanningElement(data)?.let { elements.add(it) }
        }
        // The generateId is the message this answer replies to; a null one becomes an empty string.
        val adapterMessage = DotsAIAnswerMessage(
            id = data.id,
            replyTo = data.generateId ?: "",
            initialElements = elements,
            timestamp = data.createTime.toString(),
            isStream = false,
            messageType = DotsMessageType.AI_ANSWER.type
        )
        // hasDRPlanning reports whether a research id was present, not whether the element was
        // built.
        log.d(
            "HistoryMsgConverter",
            "convertToAIMessage: id=${data.id}, elements=${elements.size}, hasDRPlanning=${data.extraData?.researchId != null}"
        )
        return adapterMessage
    }

    fun convertToTimestampMessage(data: HistoryMessage): DotsTimestampMessage {
        return DotsTimestampMessage(formattedTime = data.createTime.toString())
    }

    /** 创建 DR Planning Element（finalized，携带 research_id/dr_status）。 */
    fun createDrPlanningElement(data: HistoryMessage): DotsSparkElement? {
        // Returns null when extraData or its researchId is missing.
        val researchId = data.extraData?.researchId ?: return null
        // A missing status is sent as 0.
        val drStatus = data.extraData?.drStatus ?: 0
        // These two properties are the template's data payload, keyed exactly as the template
        // reads them.
        val extend = JsonObject().apply {
            addProperty("research_id", researchId)
            addProperty("dr_status", drStatus)
        }
        return DotsSparkElement(
            templateName = "dots_dr_planning",
            data = extend
        ).also { it.isFinalized = true }
    }
}
