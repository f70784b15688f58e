/*
 * A drawer chat entry like DrawerContentItem, but its cover list is never null and defaults to
 * empty.
 */
package com.qualenex.diandian.model

data class DrawerContentWithImageItem(
    val topicId: String,
    val chatId: String,
    val text: String,
    val title: String,
    val timestamp: String,
    val summary: String?,
    val imageUrls: List<Cover> = emptyList()
) : ChatDrawerItem
