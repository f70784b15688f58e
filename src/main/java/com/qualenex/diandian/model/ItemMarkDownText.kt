/*
 * Represents a styled markdown text answer with its message, the selected word positions, an
 * optional conversation id and an optional dashed underline span. Equality and hashing use those
 * five constructor properties. The body property extra is ignored by both.
 */
package com.qualenex.diandian.model

import android.text.SpannableString
import com.qualenex.diandian.view.DashedUnderlineSpan

data class ItemMarkDownText(
    var content: SpannableString? = null,
    override var messageId: String,
    var selectedWordArray: List<Int> = emptyList(),
    var conversationId: String? = null,
    var dashedSpan: DashedUnderlineSpan? = null
) : ChatAnswerItem {
    /**
     * Name saved with a heading note; not part of equals.
     */
    var extra: String? = null

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is ItemMarkDownText) return false

        if (content != other.content) return false
        if (messageId != other.messageId) return false
        if (selectedWordArray != other.selectedWordArray) return false
        if (conversationId != other.conversationId) return false
        if (dashedSpan != other.dashedSpan) return false

        return true
    }

    override fun hashCode(): Int {
        // A null content, conversationId or dashedSpan contributes 0. So two items with all three
        // null differ only by messageId and selectedWordArray.
        var result = content?.hashCode() ?: 0
        result = 31 * result + messageId.hashCode()
        result = 31 * result + selectedWordArray.hashCode()
        result = 31 * result + (conversationId?.hashCode() ?: 0)
        result = 31 * result + (dashedSpan?.hashCode() ?: 0)
        return result
    }
}
