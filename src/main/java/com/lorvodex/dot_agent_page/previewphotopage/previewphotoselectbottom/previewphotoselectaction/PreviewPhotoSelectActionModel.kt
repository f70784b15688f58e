/*
 * Holds the current photo's selection flag and the list whose size labels the confirm button.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotoselectaction

data class PreviewPhotoSelectActionModel(
    val isCurrentSelected: Boolean = false,
    val selectedList: List<String> = listOf()
)
