package com.lorvodex.dot_agent_page.previewphotopage.previewphototopbar

import android.lorvodex.com.spi.dots_agent_page.DotsPreviewProductInfo

/**
 * 预览页顶部栏数据模型：当前页码、总数、选图状态、当前图片及商品
 */
data class PreviewPhotoTopBarModel(
    val currentIndex: Int = 1,        // 当前页码（从 1 开始）
    val total: Int = 1,               // 总页数
    val isSelectPhoto: Boolean = false,
    val currentPhotoUrl: String = "", // 当前图片 URL
    val currentProduct: DotsPreviewProductInfo? = null,
)
