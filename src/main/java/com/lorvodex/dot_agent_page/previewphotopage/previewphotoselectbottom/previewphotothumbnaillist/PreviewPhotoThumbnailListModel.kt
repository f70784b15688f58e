/*
 * Holds the selected photo URLs in display order and the currently highlighted URL.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist

data class PreviewPhotoThumbnailListModel(
    val selectedList: List<String> = emptyList(),
    val currentHighlightUrl: String = "",
)
