/*
 * Minimal message entry whose message id defaults to empty and seqId to null.
 */
package com.qualenex.diandian.model

data class ChatAnswerUnLoading(
    override var msgId: String = "",
    // 消息列表seqId
    override var seqId:Int? = null
) : MessageInterface
