package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom

import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard.PreviewPhotoLinkCardModel

/**
 * 底部区域数据模型
 */
data class PreviewPhotoViewBottomModel(
    /** 商品卡片模块数据 */
    val linkCardModel: PreviewPhotoLinkCardModel = PreviewPhotoLinkCardModel(),
    /** 当前显示的照片 URL */
    val currentPhotoUrl: String = "",
    /** 当前照片索引 */
    val currentPhotoIndex: Int = 0,
    /** 当前用户名 */
    val currentUsername : String? = null,
    /** 是否正在下载 */
    val isDownloading: Boolean = false,
    /** 是否可见 */
    val isVisible: Boolean = true,
    /** 是否展示下载图标 */
    val isShowDownloadIcon: Boolean = true
)
