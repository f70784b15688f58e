/*
 * Carries the chat-bubble context that image tracking needs, as one immutable value with defaults
 * of empty strings, zero, SHORT and an empty map. PreviewPhotoPage builds one per page and
 * registers it in diScope. Equality, hashing and the string form all cover the same seven fields.
 */
package com.lorvodex.dot_agent_page.previewphotopage

import com.lorvodex.dots.track.DotsBubbleType

internal class DotsImageBubbleParams(
    val messageId: String = "",
    val answerMessageId: String = "",
    val answerMessageOrder: Int = 0,
    val bubbleType: DotsBubbleType = DotsBubbleType.SHORT,
    val imageIdMap: Map<String, String> = emptyMap(),
    val noteId: String = "",
    val imageSource: String = "",
) {
    /**
     * An empty messageId means there is no bubble context; PreviewPhotoPage makes the same check
     * on bubbleMessageId before tracking the bubble type.
     */
    fun hasMessageId(): Boolean = messageId.isNotEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DotsImageBubbleParams) return false
        if (messageId != other.messageId) return false
        if (answerMessageId != other.answerMessageId) return false
        if (answerMessageOrder != other.answerMessageOrder) return false
        if (bubbleType != other.bubbleType) return false
        if (imageIdMap != other.imageIdMap) return false
        if (noteId != other.noteId) return false
        if (imageSource != other.imageSource) return false
        return true
    }

    /**
     * Uses a 31-multiplier hash over the fields that equals compares, in the same order, so equal
     * instances hash equally; answerMessageOrder is added directly as an Int.
     */
    override fun hashCode(): Int {
        var result = messageId.hashCode()
        result = 31 * result + answerMessageId.hashCode()
        result = 31 * result + answerMessageOrder
        result = 31 * result + bubbleType.hashCode()
        result = 31 * result + imageIdMap.hashCode()
        result = 31 * result + noteId.hashCode()
        result = 31 * result + imageSource.hashCode()
        return result
    }

    override fun toString(): String {
        return "DotsImageBubbleParams(messageId=$messageId, answerMessageId=$answerMessageId, answerMessageOrder=$answerMessageOrder, bubbleType=$bubbleType, imageIdMap=$imageIdMap, noteId=$noteId, imageSource=$imageSource)"
    }
}
