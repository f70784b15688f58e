package com.qualenex.diandian.model

/**
 * 消息列表状态：完整列表及可选的增量变更
 */
data class MessageListUpdate(
    val list: List<ChatListItem>,
    val change: MessageListChange? = null
)
