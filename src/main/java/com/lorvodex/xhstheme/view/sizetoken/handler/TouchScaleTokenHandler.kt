package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

/**
 * 触摸缩放 token 处理器
 *
 * @param tokenAttrName token 名称，如：touchScale
 * @param tokenValueTagId 用于存储 token 值的 tagId
 */
open class TouchScaleTokenHandler(
        tokenAttrName: String = "touchScale",
        tokenValueTagId: Int = R.id.xhs_theme_token_size_touch_scale,
) : DefaultTouchScaleHandler(tokenAttrName, tokenValueTagId)
