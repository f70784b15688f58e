/*
 * Describes a collected video entry shown as a chat drawer item, carrying its videos and owning
 * chat or target.
 */
package com.qualenex.diandian.model

data class CollectVideoItem(
    var collectId: String,
    val chatId: String?,
    val sessionId: String? = null,
    val targetType: Int = 0,
    val targetId: String = "",
    val type: Int,
    val videos: List<VideoContent>?,
    val messageType: List<String>?,
    val msgId: String?
) : ChatDrawerItem
