package com.lorvodex.dots.component.input.ui

import androidx.annotation.DimenRes

/**
 * 输入栏布局几何配置，承载可覆盖的尺寸资源。
 */
data class InputBarGeometryConfig(
    val padding: InputBarPaddingConfig? = null,
    @get:DimenRes
    val minWidthResId: Int? = null,
    @get:DimenRes
    val minHeightResId: Int? = null,
    @get:DimenRes
    val elevationResId: Int? = null,
)
