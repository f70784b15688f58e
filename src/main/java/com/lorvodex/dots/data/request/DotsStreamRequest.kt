/*
 * Defines the closed set of stream requests, each a DotsStreamRequest and so also a DotsRequest,
 * which lets a when over them be exhaustive. Variants only carry data; SendMessage,
 * SendMessageNoReply and SendInteractMessage also implement the nested Retriable marker, so an is
 * check can pick them out.
 */
package com.lorvodex.dots.data.request

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.data.DotsInterruptReason
import com.lorvodex.dots.data.DotsResendReason
import com.lorvodex.dots.entities.history.DotsAnchorRequestExtra
import com.lorvodex.dots.message.DotsInputMessage

sealed class DotsStreamRequest : DotsRequest {
    data class AttachSource(
        val source: String
    ) : DotsStreamRequest()

    data class AttachLastReplyTo(
        val replyTo: String
    ) : DotsStreamRequest()

    /**
     * This is a plain class rather than a data class, so two instances with equal fields are not
     * equal. Its SerializedName annotations set the Gson keys to anchor_type, anchor_id and extra.
     */
    class AttachAnchorInfo(
        @SerializedName("anchor_type")
        val anchorType: String,
        @SerializedName("anchor_id")
        val anchorId: String,
        @SerializedName("extra")
        val extra: DotsAnchorRequestExtra? = null
    ) : DotsStreamRequest()

    data class SendMessage(
        val message: DotsInputMessage,
        val extra: Map<String, Any> = emptyMap()
    ) : DotsStreamRequest(), Retriable

    data class SendMessageNoReply(
        val message: DotsInputMessage
    ) : DotsStreamRequest(), Retriable

    data class SkipThinking(
        val thinkingMsgId: String
    ) : DotsStreamRequest()

    /**
     * replyTo defaults to an empty string, while extra has no default and its values may be null.
     */
    data class SendInteractMessage(
        val msgId: String,
        val replyTo: String = "",
        val extra: Map<String, Any?>
    ) : DotsStreamRequest(), Retriable

    data class ResendMessage(
        val msgId: String,
        val inputId: String? = null,
        val reason: DotsResendReason
    ) : DotsStreamRequest()

    data class RecoveryStream(
        val replyTo: String,
        val msgId: String,
        val requestId: String
    ) : DotsStreamRequest()

    data class InterruptStream(
        val reason: DotsInterruptReason
    ) : DotsStreamRequest()

    /**
     * Singleton objects carry no fields, so every use refers to the same instance.
     */
    object ReleaseCurrentRoundLocally : DotsStreamRequest()

    object MarkEntryConsumedFirstQuestion : DotsStreamRequest()

    /**
     * This marker has no members. Because it is sealed, its implementers are confined to this
     * module and package.
     */
    sealed interface Retriable
}
