package com.qualenex.diandian.model

/**
 * tab
 * @property tabName tab标题
 */
data class ChatRichItemTab(
    override var msgId: String,
    override var generateId: String,
    val tabName: String,
    override var seqId: Int? = null
) : ChatAnswer
