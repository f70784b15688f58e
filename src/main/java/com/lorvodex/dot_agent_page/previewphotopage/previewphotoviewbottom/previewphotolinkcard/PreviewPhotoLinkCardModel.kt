/*
 * Describes one link card for the previewed photo: its type, an optional product, note author
 * details and jump target.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard

import android.lorvodex.com.spi.dots_agent_page.DotsPreviewProductInfo

/**
 * Every field has a default, so callers may set only what applies.
 */
data class PreviewPhotoLinkCardModel(
    val linkType: String = "", //链接卡类型
    val currentProduct: DotsPreviewProductInfo? = null,//当前商品
    val noteIconUrl: String = "",
    val noteAuthor: String = "",
    val noteJumpUrl: String = "",//笔记跳转url
    val currentPhotoUrl: String = "", //当前photo的url
    val currentPhotoIndex: Int = 0, //当前photo的index
)
