/*
 * Models one tool-call observation step of an answer. It holds the reasoning text, an optional
 * observation id, tool icon strings, a status, the message id, a position and the conversation id,
 * plus thinking text, an action id, a title and an ObservationModel payload. equals and hashCode
 * use only the first seven of these. Changing thinking, actionId, title or observations therefore
 * leaves equality and the hash unchanged.
 */
package com.qualenex.diandian.model

import com.lorvodex.robust.PatchProxy

data class ItemProcessObsContent (
    /**
     * 推理详情
     */
    var content: String,
    /**
     * observationId
     */
    var observationId: String? = null,
    /**
     * 调用工具的图标
     */
    var observationIconList : List<String> = emptyList(),
    /**
     * 思考状态
     */
    var status: Int,
    override var messageId: String,
    var indexInConversation: Int = 0,
    /**
     * 会话id
     */
    var conversationId : String = "",
    var thinking: String = "",
    var actionId: Int = 0,
    var title: String? = null,
    var observations: ObservationModel? = null

) : ChatAnswerItem {

    override fun equals(other: Any?): Boolean {
        // A supported proxy result is returned directly, without the field checks below.
        val proxy1Para = PatchProxy.proxy1Para(other, this, ItemProcessObsContent::class.java, 18535)
        if (proxy1Para.isSupported) {
            return proxy1Para.result as Boolean
        }
        if (this === other) return true
        if (other !is ItemProcessObsContent) return false
        if (content != other.content) return false
        if (observationId != other.observationId) return false
        // Lists compare element by element in order, so the same icons in a different order are
        // not equal.
        if (observationIconList != other.observationIconList) return false
        if (status != other.status) return false
        if (messageId != other.messageId) return false
        if (indexInConversation != other.indexInConversation) return false
        // The last compared field; the four properties after conversationId are not checked.
        if (conversationId != other.conversationId) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the same seven fields that equals compares, so equal items share a hash.
        var result = content.hashCode()
        result = 31 * result + (observationId?.hashCode() ?: 0)
        // The list hash is built from its elements in order, which matches the ordered comparison
        // in equals.
        result = 31 * result + observationIconList.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + indexInConversation.hashCode()
        result = 31 * result + (conversationId?.hashCode() ?: 0)
        return result
    }


}
