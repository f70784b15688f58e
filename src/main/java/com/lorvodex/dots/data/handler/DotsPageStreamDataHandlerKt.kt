/*
 * Shared helpers for the stream data handler: sets of message type codes, a builder of
 * render-metric content keys from a payload, and ChatAgentContext extensions that forward thinking
 * and answer end results to the manager's notify functions.
 */
@file:JvmName("DotsPageStreamDataHandlerKt")

package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.entities.content.DotsContentPayload
import com.lorvodex.dots.entities.content.DotsContentPayloadType
import com.lorvodex.dots.manager.notifyAnswerPrintEnd
import com.lorvodex.dots.manager.notifyThinkingFinalize
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.track.DotsAnswerEndStatus
import com.lorvodex.dots.track.DotsThinkingEndType

internal val POST_ANSWER_SUGGEST_MESSAGE_TYPES = setOf(
    DotsMessageType.AI_SUGGEST.type,
    DotsMessageType.AI_OPTION_FOLLOW_UP.type,
    DotsMessageType.AI_FOLLOW_UP.type,
)

internal val ANSWER_PRINT_START_TYPES = setOf(
    DotsMessageType.AI_ANSWER.type,
    DotsMessageType.AI_ANSWER_SINGLE.type,
    DotsMessageType.AI_PLANNING.type,
)


/** 渲染指标用的内容类型集合，形如 "{contentType}_{elementType}"，按字典序排列。 */
internal fun renderMetricsContentTypes(payload: DotsContentPayload): Set<String> {
    // A non-positive contentType yields an empty set before any element is read.
    if (payload.contentType <= 0) return emptySet()
    val contentType = payload.contentType
    return when (payload.contentPayloadType) {
        // Each branch yields raw element types; blanks are then dropped and the sorted set removes
        // duplicates, e.g. contentType 3 with element types "b", "a", "b" gives {"3_a", "3_b"}.
        DotsContentPayloadType.ELEMENT -> payload.element?.elementType?.let { sequenceOf(it) } ?: emptySequence()
        DotsContentPayloadType.ELEMENTS -> payload.elements.orEmpty().asSequence().map { it.elementType }
        // Each smart call with non-null data adds "smart_call", so any number of them collapses to
        // a single key.
        DotsContentPayloadType.SMART_CALL -> payload.smartCalls.orEmpty().asSequence().filter { it.data != null }.map { "smart_call" }
        else -> emptySequence()
    }
        .filter(String::isNotBlank)
        .mapTo(sortedSetOf()) { "${contentType}_$it" }
}


/**
 * 上报思考气泡结束埋点。
 */
fun ChatAgentContext.reportThinkingTrackFinalize(
    aiThinkingMessageId: String,
    thinkingEndType: DotsThinkingEndType = DotsThinkingEndType.NORMAL,
) {
    // The end type defaults to NORMAL when the caller omits it.
    notifyThinkingFinalize(aiThinkingMessageId, thinkingEndType)
}


/**
 * 上报回答气泡请求结束结果。
 */
fun ChatAgentContext.reportAnswerBubbleRequestResult(
    aiAnswerMessageId: String,
    endStatus: DotsAnswerEndStatus,
    printEnded: Boolean = false,
) {
    notifyAnswerPrintEnd(aiAnswerMessageId, endStatus, printEnded)
}
