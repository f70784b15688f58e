/*
 * Immutable data for one photo page; the binder reads isSelectPhoto to choose the page's bottom
 * padding.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager

data class PhotoViewItemModel(
    val url: String,
    val fallbackUrl: String,
    val isSelectPhoto: Boolean,
    val index: Int,
    val isSelected: Boolean,
    val username: String?,
    val goodsId: String,
)
