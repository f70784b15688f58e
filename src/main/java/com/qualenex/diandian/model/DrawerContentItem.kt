package com.qualenex.diandian.model

/**
 * 抽屉内容项
 */
data class DrawerContentItem(
    val topicId: String,
    val chatId: String,
    val text: String,
    val title: String,
    val timestamp: String,
    val summary: String?,
    val imageUrls: List<Cover>? = null
) : ChatDrawerItem
