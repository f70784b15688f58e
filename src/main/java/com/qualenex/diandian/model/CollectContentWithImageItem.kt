/*
 * Describes a collected entry that pairs text and link data with image covers, so it can be listed
 * as a chat drawer item.
 */
package com.qualenex.diandian.model

import com.qualenex.diandian.bean.CollectLinkBean

/**
 * Only collectId can change after creation; covers is never null but may be empty.
 */
data class CollectContentWithImageItem(
    var collectId: String,
    val chatId: String?,
    val sessionId: String? = null,
    val targetType: Int = 0,
    val targetId: String = "",
    val type: Int,
    val title: String?,
    val summary: String?,
    val originalContent: String?,
    val messageType: List<String>?,
    val link: CollectLinkBean?,
    val h5Link: String?,
    val msgId: String?,
    val covers: List<ChatImageMessage>
) : ChatDrawerItem
