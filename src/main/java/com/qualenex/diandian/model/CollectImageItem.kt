/*
 * Describes a collected entry with images only, and no title, summary or link, for the chat
 * drawer.
 */
package com.qualenex.diandian.model

/**
 * Unlike the text-and-image entry, covers here may be null.
 */
data class CollectImageItem(
    var collectId: String,
    val chatId: String?,
    val sessionId: String? = null,
    val targetType: Int = 0,
    val targetId: String = "",
    val type: Int,
    val covers: List<ChatImageMessage>?,
    val messageType: List<String>?,
    val msgId: String?
) : ChatDrawerItem
