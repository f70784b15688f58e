/*
 * Turns shared conversation records into in-app message objects, one output per record and in
 * record order. The first payload's message type picks the branch: "user_input" records collect
 * the inputs of their user-input payloads. Every other record becomes an AI message built from its
 * element, element-list and smart-call payloads. A base deeplink found among the payloads is
 * passed into both element conversion and render preparation, and a display label is read from the
 * record's extra map.
 */
package com.lorvodex.dots.data.convertor

import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.DotsFortunaElement
import com.lorvodex.dots.entities.content.DotsSmartCall
import com.lorvodex.dots.message.DotsAIAnswerMessage
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.network.entities.share.DotsShareMessage
import com.lorvodex.dots.network.entities.share.DotsSharePayloadContentType
import com.lorvodex.xhs.log.XHSLog

object DotsShareMessageConverter {

    private const val TAG = "DotsShareMessageConverter"
    private const val DISPLAY_LABEL_KEY = "display_label"

    fun toMessageList(list: List<DotsShareMessage>): List<DotsMessage> {
        // Sized to the input count because each record yields exactly one message; an empty input
        // gives an empty list.
        val messages = ArrayList<DotsMessage>(list.size)
        list.forEach { shareMessage ->
            messages.add(convertOne(shareMessage))
        }
        return messages
    }

    private fun convertOne(message: DotsShareMessage): DotsMessage {
        // Only the first payload decides the branch; a record with no payloads or a null message
        // type gets an empty type and so takes the AI path.
        val payload = message.msgInfo.payloads.firstOrNull()
        val messageType = payload?.messageType.orEmpty()
        return if (messageType == "user_input") {
            buildUserInputMessage(message)
        } else {
            buildAiMessage(message, messageType)
        }
    }

    private fun buildUserInputMessage(message: DotsShareMessage): DotsInputMessage {
        // Payloads of other content types are skipped, so a user_input record without user-input
        // payloads yields a message with no items.
        val inputs = message.msgInfo.payloads
            .filter { it.resolveContentType() == DotsSharePayloadContentType.USER_INPUT }
            .flatMap { it.inputs }
        return DotsInputMessage.DotsInputMessageFactory.createMessage(
            items = inputs,
            id = message.msgId,
            timestamp = toStringOrEmpty(message.timestamp)
        )
    }

    private fun buildAiMessage(message: DotsShareMessage, messageType: String): DotsAIMessage {
        // The first non-null deeplink among the base deeplink payloads is used
        val baseDeeplink = message.msgInfo.payloads
            .filter { it.resolveContentType() == DotsSharePayloadContentType.BASE_DEEPLINK }
            .firstNotNullOfOrNull { it.baseDeeplink }
        val elements = ArrayList<DotsElement>()
        message.msgInfo.payloads.forEach { payload ->
            when (payload.resolveContentType()) {
                DotsSharePayloadContentType.ELEMENT -> {
                    payload.element?.let { element ->
                        elements.addAll(RebekaDotsElementConverter.toElementList(listOf(element), baseDeeplink))
                    }
                }

                DotsSharePayloadContentType.ELEMENTS -> {
                    if (payload.elements.isNotEmpty()) {
                        elements.addAll(RebekaDotsElementConverter.toElementList(payload.elements, baseDeeplink))
                    }
                }

                DotsSharePayloadContentType.SMART_CALL -> {
                    elements.addAll(toFortunaElements(payload.smartCalls))
                }

                else -> Unit
            }
        }
        // Render preparation runs once on the whole collected list, after every payload has added
        // its elements in payload order.
        val renderElements = RebekaDotsElementConverter.prepareElementsForRender(elements, baseDeeplink)
        XHSLog.infoAppLog(
            TAG,
            "[buildAiMessage] msgId=${message.msgId}, messageType=$messageType, payloadCount=${message.msgInfo.payloads.size}, " +
                "payloadTypes=${message.msgInfo.payloads.map { it.contentType }}, hasBaseDeeplink=${baseDeeplink != null}, " +
                "elementsCount=${elements.size}, renderElementsCount=${renderElements.size}, elementClasses=${elements.map { it::class.simpleName }}"
        )
        // Only the exact type "ai_answer" gets the answer subclass; any other type becomes a plain
        // AI message, and an empty type falls back to the AI_ANSWER type string.
        val aiMessage = when (messageType) {
            "ai_answer" -> {
                DotsAIAnswerMessage(
                    message.msgId,
                    "",
                    renderElements,
                    toStringOrEmpty(message.timestamp),
                    false
                )
            }

            else -> {
                DotsAIMessage(
                    message.msgId,
                    "",
                    messageType.ifEmpty { DotsMessageType.AI_ANSWER.type },
                    renderElements,
                    toStringOrEmpty(message.timestamp),
                    false
                )
            }
        }
        // A missing extra map, a missing key or a non-string value all give an empty label.
        aiMessage.displayLabel = (message.msgInfo.extra?.get(DISPLAY_LABEL_KEY) as? String).orEmpty()
        return aiMessage
    }

    private fun toFortunaElements(list: List<DotsSmartCall>?): List<DotsElement> {
        if (list.isNullOrEmpty()) {
            return emptyList()
        }
        return list.mapIndexedNotNull { index, smartCall ->
            val data = smartCall.data
            // A smart call without data is logged and dropped, so the result can be shorter than
            // the input list.
            if (data == null) {
                XHSLog.warnAppLog(
                    TAG,
                    "[toFortunaElements] index=$index dropped, smartCall.data is null, kind=${smartCall.kind}"
                )
                return@mapIndexedNotNull null
            }
            // Joins bundle name (empty when absent), the nanosecond clock and the index, e.g.
            // "weather_123456789_2"; the index keeps keys within one call apart.
            val cardKey = (data.bundleInfo?.bundleName ?: "") + "_" + System.nanoTime() + "_$index"

            DotsFortunaElement(
                surfaceId = cardKey,
                smartCall = smartCall
            )
        }
    }

    private fun toStringOrEmpty(value: Long): String {
        // Zero is read as no timestamp, so 0 becomes "" while 42 becomes "42".
        return if (value == 0L) "" else value.toString()
    }
}
