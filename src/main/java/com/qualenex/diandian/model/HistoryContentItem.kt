package com.qualenex.diandian.model

/**
 * 带内容的历史对话
 */
data class HistoryContentItem(
	val topicId: String,
	val chatId: String,
	val text: String,
	val title: String,
	val summary: String?,
	val imageUrls: List<Cover> = emptyList(),
	// 缓存对话详细信息
	val chatInfo: MergedChatInfo
) : ChatDrawerItem
