/*
 * A placeholder loading message in the chat that carries only its ids.
 */
package com.qualenex.diandian.model

data class ChatAnswerLoading(
    override var msgId: String = "",
    override var seqId: Int? = null
) : MessageInterface
