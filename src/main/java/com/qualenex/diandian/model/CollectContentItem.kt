/*
 * Record implementing ChatDrawerItem; only collectId is mutable and most fields are nullable.
 */
package com.qualenex.diandian.model

import com.qualenex.diandian.bean.CollectLinkBean

data class CollectContentItem(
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
    val msgId: String?
) : ChatDrawerItem
