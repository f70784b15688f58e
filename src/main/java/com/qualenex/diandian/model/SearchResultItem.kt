/*
 * Holds one search result; only id, category, title and summary lack defaults, so every caller
 * must pass them.
 */
package com.qualenex.diandian.model

data class SearchResultItem(
    val id: String,
    val chatId: String = "",
    val category: SearchCategory,
    val title: String,
    val summary: String,
    val dateText: String = "",
    val topicId: String = "",
    val keyword: String = "",
    val seqId: Long = -1,
    val searchId: String = "",
    val startCreateAt: Long = 0
)
