/*
 * Carries a message's list of sources plus a sourceNumber, identified by msgId and an optional
 * seqId.
 */
package com.qualenex.diandian.model

/**
 * 消息来源
 */
data class ChatRichItemSource(
    override var msgId: String,
    val sources: List<MessageSource>,
    val sourceNumber: Int = 0,
    override var seqId: Int? = null
) : MessageInterface {

    /**
     * Only msgId is printed; the sources list is left out.
     */
    override fun toString(): String {
        return "ChatRichItemSource(msgId=$msgId)"
    }
}
