/*
 * Describes one ranked source: type, id, rank and URL are required, while display fields default
 * to empty and likedCount to null.
 */
package com.lorvodex.dots.element.output

data class DotsAdaptiveThinkingSource(
    val sourceType: String,
    val sourceId: String,
    val rank: Int,
    val url: String,
    val title: String = "",
    val coverUrl: String = "",
    val nickname: String = "",
    val avatarUrl: String = "",
    val likedCount: Long? = null,
    val siteName: String = "",
    val logoUrl: String = ""
)
