/*
 * Adapts a nullable loading-progress message into a MessageInterface item with a first-load flag.
 */
package com.qualenex.diandian.model

data class ChatAnswerLoadingProcessing(
    override var msgId: String = "",
    var process: ChatAnswerLoadingProcessMessage?,
    var firstLoading: Boolean = false,
    override var seqId: Int? = null,
) : MessageInterface
