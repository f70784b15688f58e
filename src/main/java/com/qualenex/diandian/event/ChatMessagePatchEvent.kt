package com.qualenex.diandian.event

import androidx.annotation.Keep

/**
 * 消息 patch 增量事件。
 */
@Keep
data class ChatMessagePatchEvent(
    val chatId: String,
    val msgId: String,
    val patch: MessagePatch
)
