package com.qualenex.diandian.godcamera.event

import com.qualenex.diandian.godcamera.bean.BloggerPick

/**
 * 博主模板预览「同款」请求
 */
data class BloggerTemplatePreviewMakeSameEvent(
    val pick: BloggerPick,
    val from: String
)
