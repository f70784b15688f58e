package com.qualenex.diandian.model

/**
 * 包装消息和更新模式的数据类
 */
data class RenderMessageWrapper(
    val message: Any,
    val mode: MessageUpdateMode = MessageUpdateMode.NORMAL,
    val traceId: String,
    val seqId: Int? = null
) {
    /** Callers send the message id in the third field. */
    val msgId: String get() = traceId

    val messages: List<Any> get() = listOf(message)
}
