/*
 * Request body naming one message within a chat.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.utils.ChatCache

/**
 * chatId defaults to ChatCache's active chat, read when the object is constructed.
 */
data class RequestDRReportBean(
    @SerializedName("chat_id")
    val chatId: String = ChatCache.instance.getActiveChatId(),
    @SerializedName("msg_id")
    val msgId: String,
)
