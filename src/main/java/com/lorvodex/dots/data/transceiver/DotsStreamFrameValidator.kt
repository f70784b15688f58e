/*
 * Filters agent stream frames before they are used. isValid checks one frame in a fixed order:
 * sequence, request id, non-async, that the envelope and data reply ids agree, then a shape check
 * picked by message type. validPayload and hasConsumableMetadata back the delta case.
 * validatedPullChunks runs isValid on pulled messages, drops any that fail or whose index
 * disagrees with the frame's seq, and returns the rest ordered by seq.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.entities.content.DotsContentPayload
import com.lorvodex.dots.entities.content.DotsContentPayloadType
import com.lorvodex.dots.entities.recovery.DotsCelestialMessagesResponse
import com.lorvodex.dots.entities.stream.DotsStreamAgentAuditData
import com.lorvodex.dots.entities.stream.DotsStreamAgentDeltaData
import com.lorvodex.dots.entities.stream.DotsStreamAgentEndData
import com.lorvodex.dots.entities.stream.DotsStreamAgentErrorData
import com.lorvodex.dots.entities.stream.DotsStreamAgentEventData
import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse
import com.lorvodex.dots.entities.stream.DotsStreamAgentSignalData
import com.lorvodex.dots.entities.stream.DotsStreamAgentStartData
import com.lorvodex.dots.entities.stream.DotsStreamMessageType

object DotsStreamFrameValidator {
    // A delta with an empty payload still counts when it carries a display label or answer scene.
    private fun hasConsumableMetadata(data: DotsStreamAgentDeltaData): Boolean {
        // Detects an empty payload by equality with a newly built default payload, so a non-empty
        // payload never takes this path.
        return data.payload == com.lorvodex.dots.entities.content.DotsContentPayload() &&
            (data.extension?.displayLabel?.isNotBlank() == true ||
                data.extension?.answerScene?.isNotBlank() == true)
    }

    /**
     * A null payload, or a type not listed, is invalid, while THINKING is accepted whatever its
     * content.
     */
    private fun validPayload(payload: DotsContentPayload?): Boolean {
        if (payload == null) return false
        return when (payload.contentPayloadType) {
            DotsContentPayloadType.ELEMENT -> payload.element?.hasStreamBody() == true
            // A list with any null entry is rejected outright, even if another entry has a stream
            // body.
            DotsContentPayloadType.ELEMENTS -> payload.elements
                ?.takeIf { list -> list.all { it != null } }
                ?.any { it.hasStreamBody() } == true
            DotsContentPayloadType.BASE_DEEPLINK -> payload.baseDeeplink != null
            DotsContentPayloadType.SMART_CALL -> payload.smartCalls
                ?.takeIf { list -> list.all { it != null } }
                ?.any { it.data != null } == true
            DotsContentPayloadType.THINKING -> true
            DotsContentPayloadType.MODEL_THINKING -> payload.thinking?.stepId?.isNotBlank() == true
            else -> false
        }
    }

    fun isValid(response: DotsStreamAgentResponse, requestId: String, expectedReplyTo: String?): Boolean {
        return try {
            if (!response.hasValidSequence || response.seq < 0) return false
            if (requestId.isBlank() || response.requestId != requestId) return false
            if (response.async) return false
            val data = response.data ?: return false
            // Event data and any other type give an empty id here, so only the envelope's replyTo
            // can decide for them.
            val replyTo = when (data) {
                is DotsStreamAgentStartData -> data.replyTo
                is DotsStreamAgentDeltaData -> data.replyTo
                is DotsStreamAgentEndData -> data.replyTo
                is DotsStreamAgentErrorData -> data.replyTo
                is DotsStreamAgentAuditData -> data.replyTo
                is DotsStreamAgentSignalData -> data.replyTo
                else -> ""
            }
            // A mismatch is rejected only when both ids are present; if either is blank, the other
            // is used.
            if (response.replyTo.isNotBlank() && replyTo.isNotBlank() && response.replyTo != replyTo) return false
            // For example, envelope replyTo "" and data replyTo "r1" give "r1", which must then
            // equal expectedReplyTo when that is non-null.
            val effectiveReplyTo = response.replyTo.ifBlank { replyTo }
            // A null expected reply id accepts any non-blank reply id.
            if (effectiveReplyTo.isBlank() || (expectedReplyTo != null && effectiveReplyTo != expectedReplyTo)) return false
            // Each type needs its matching data class and a non-blank msgId, except events, which
            // need an event type and an action instead; unknown types fail.
            when (DotsStreamMessageType.fromString(response.type)) {
                DotsStreamMessageType.AGENT_STREAM_START -> data is DotsStreamAgentStartData && data.msgId.isNotBlank() && data.payload != null
                DotsStreamMessageType.AGENT_STREAM_DELTA -> data is DotsStreamAgentDeltaData && data.msgId.isNotBlank() &&
                    (validPayload(data.payload) || hasConsumableMetadata(data))
                DotsStreamMessageType.AGENT_STREAM_END -> data is DotsStreamAgentEndData && data.msgId.isNotBlank()
                DotsStreamMessageType.AGENT_STREAM_ERROR -> data is DotsStreamAgentErrorData && data.msgId.isNotBlank()
                DotsStreamMessageType.AGENT_STREAM_AUDIT -> {
                    data is DotsStreamAgentAuditData &&
                        data.msgId.isNotBlank() &&
                        (data.isLinkDowngrade() || data.isBlock() || data.action == "block_turn")
                }
                DotsStreamMessageType.AGENT_STREAM_SIGNAL -> data is DotsStreamAgentSignalData &&
                    data.msgId.isNotBlank() &&
                    data.signal.isNotBlank()
                DotsStreamMessageType.AGENT_EVENT -> {
                    data is DotsStreamAgentEventData &&
                        data.eventType.isNotBlank() &&
                        data.payload?.action?.isNotBlank() == true
                }
                else -> false
            }
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * replyTo is non-null here, so pulled frames must match it exactly; a null response gives an
     * empty list.
     */
    fun validatedPullChunks(
        response: DotsCelestialMessagesResponse?,
        requestId: String,
        replyTo: String
    ): List<DotsStreamAgentResponse> {
        return response?.messages.orEmpty().mapNotNull { message ->
            runCatching {
                val data = message.data
                if (data == null ||
                    !message.hasValidIndex ||
                    message.index != data.seq ||
                    !isValid(data, requestId, replyTo)
                ) {
                    null
                } else {
                    data
                }
            }.getOrNull()
        }.sortedBy { it.seq }
    }
}
