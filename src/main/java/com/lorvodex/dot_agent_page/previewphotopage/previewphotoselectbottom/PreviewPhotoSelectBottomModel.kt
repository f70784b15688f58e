/*
 * Immutable state holding every photo URL, the selected URLs, the current pager URL and a
 * visibility flag.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom

data class PreviewPhotoSelectBottomModel(
    val allPhotoList : List<String> = emptyList() ,
    val selectedList: List<String> = emptyList(),
    val currentViewPagerUrl: String = "",
    val isVisible: Boolean = true
)
