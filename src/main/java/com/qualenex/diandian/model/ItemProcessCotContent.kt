/*
 * Holds one reasoning step of an answer: its text, a numeric thinking status, whether it is shown
 * folded, and the owning message id. equals and hashCode cover all four properties. A copy that
 * differs only in isFolded is therefore not equal to the original.
 */
package com.qualenex.diandian.model

import com.lorvodex.robust.PatchProxy

data class ItemProcessCotContent (
    /**
     * 推理详情
     */
    var content: String,
    /**
     * 思考状态
     */
    var status: Int,
    /**
     * 推理是否折叠
     */
    var isFolded: Boolean = false,
    override var messageId: String
) : ChatAnswerItem {
    override fun equals(other: Any?): Boolean {
        // A supported proxy result is returned directly and replaces the field checks below.
        val proxy1Para = PatchProxy.proxy1Para(other, this, ItemProcessCotContent::class.java, 17901)
        if (proxy1Para.isSupported) {
            return proxy1Para.result as Boolean
        }
        if (this === other) return true
        if (other !is ItemProcessCotContent) return false
        if (content != other.content) return false
        if (status != other.status) return false
        // Folding state counts toward equality, so toggling it alone makes the item unequal.
        if (isFolded != other.isFolded) return false
        if (messageId != other.messageId) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares.
        var result = content.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + isFolded.hashCode()
        result = 31 * result + messageId.hashCode()
        return result
    }

}
