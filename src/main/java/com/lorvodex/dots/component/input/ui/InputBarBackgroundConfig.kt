/*
 * Describes the input area background either as one complete drawable resource or as separate
 * color, corner radius and stroke parts. The init block throws IllegalArgumentException when a
 * drawable is combined with any part.
 */
package com.lorvodex.dots.component.input.ui

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

/** 输入区背景配置，drawableResId 表示完整背景 Drawable 模式。 */
data class InputBarBackgroundConfig(
    @DrawableRes val drawableResId: Int? = null,
    @ColorRes val colorResId: Int? = null,
    @DimenRes val cornerRadiusResId: Int? = null,
    val stroke: InputBarStrokeConfig? = null
) {
    init {
        require(
            drawableResId == null ||
                (colorResId == null && cornerRadiusResId == null && stroke == null)
        ) { "完整背景 Drawable 不能与颜色、圆角或描边同时配置" }
    }
}
