/*
 * Immutable input for the photo preview pager: photo URLs and fallbacks, the starting index, an
 * album-selection flag with the current selections, and optional username and product lists.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager

import android.lorvodex.com.spi.dots_agent_page.DotsPreviewProductInfo

data class PreviewPhotoViewPagerModel(
    val photoList:List<String> = emptyList(), // item的url链接
    val fallbackPhotoList:List<String> = emptyList(), // 后备url
    val initialIndex: Int = 0, // 默认的初始index
    val isSelectPhoto: Boolean = false, // 是否是相册选择
    val selectedList: List<String> = emptyList(), // 已选择的图片列表
    val usernameList: List<String>? = null,
    val productList: List<DotsPreviewProductInfo>? = null,
)
