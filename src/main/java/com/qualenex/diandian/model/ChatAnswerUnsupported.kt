/*
 * Minimal message entry needing a message id, with seqId null until set.
 */
package com.qualenex.diandian.model

data class ChatAnswerUnsupported (
    override var msgId: String,
    // 消息列表seqId
    override var seqId: Int? = null
) : MessageInterface
