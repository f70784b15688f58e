/*
 * Immutable state of the preview page, created once from the page's arguments. isSelectPhoto
 * decides which of its two photo lists the pager and bars show.
 */
package com.lorvodex.dot_agent_page.previewphotopage

import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard.PreviewPhotoLinkCardModel

data class PreviewPhotoModel(
    // 如果这个是true的话就是预览+选择 如果是false就是单纯的预览
    val isSelectPhoto: Boolean = false,
    val allPhotoList: List<String> = listOf(),
    val photoList: List<String> = listOf(),
    // withId
    val selectedPathList: List<String> = listOf(),
    val selectedPath: String = "",
    val selectedAlbumId: Long = -1L,
    // 特可用链接卡片
    val linkCardModel: PreviewPhotoLinkCardModel = PreviewPhotoLinkCardModel(),
    // 初始的显示photoList 中哪一张
    val currentIndex: Int = 0,
){
    /**
     * In select mode the full album list is shown, otherwise only photoList; e.g.
     * isSelectPhoto=true with 10 album photos and 2 in photoList yields the 10.
     */
    fun getCurrentPhotoList(): List<String> {
        return if (isSelectPhoto) allPhotoList else photoList
    }
}
