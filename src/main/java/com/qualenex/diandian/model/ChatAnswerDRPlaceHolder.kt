package com.qualenex.diandian.model

/**
 * 深研 占位消息
 */
data class ChatAnswerDRPlaceHolder(
    override var msgId: String,
    override var seqId: Int? = null,
    val generateId: String,
    val researchId: String,
) : MessageInterface
