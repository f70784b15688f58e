/*
 * Models the operation row shown under a chat answer: whether the answer is marked disliked, the
 * answer's message id, and the id of the question message it belongs to. Equality and hashing both
 * use all three properties.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

data class ItemOperate (
    /**
     * 是否点踩
     */
    @SerializedName("isUnLike")
     var isUnLike: Boolean = false,
    override var messageId: String,
    /**
     * 问题ID
     */
    var queryMessageId: String,
) : ChatAnswerItem {
    override fun equals(other: Any?): Boolean {
        // When the proxy reports that it supports this call, its result is returned and the field
        // comparison below is skipped.
        val proxy1Para = PatchProxy.proxy1Para(other, this, ItemOperate::class.java, 23584)
        if (proxy1Para.isSupported) {
            return proxy1Para.result as Boolean
        }
        if (this === other) return true
        if (other !is ItemOperate) return false
        if (isUnLike != other.isUnLike) return false
        if (messageId != other.messageId) return false
        if (queryMessageId != other.queryMessageId) return false
        return true
    }

    override fun hashCode(): Int {
        // Same three fields as equals, combined with the multiplier 31, so equal items always hash
        // alike.
        var result = isUnLike.hashCode()
        result = 31 * result + (messageId?.hashCode() ?: 0)
        result = 31 * result + (queryMessageId?.hashCode() ?: 0)
        return result
    }

}
