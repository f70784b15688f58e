package com.lorvodex.android.xycanvas.dslswitch

import androidx.annotation.Keep

/**
 * 模版渲染优化配置
 */
@Keep
data class TemplateRenderOptConfig(
    val black: Map<String, Int> = emptyMap(),
    val white: Map<String, Int> = emptyMap(),
    val all: Int = -1
)
