/*
 * Display state for one thumbnail: which photo to show and whether to draw its selection border.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist.previewphotothumbnailitem

data class PreviewPhotoThumbnailItemModel(
    val photoUrl: String = "",
    val isHighlighted: Boolean = false,
)
