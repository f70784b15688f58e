package com.qualenex.diandian.model

/**
 * 布局类型枚举
 */
enum class LayoutType {
    /**
     * Only two modes, so any exhaustive when over this enum must handle both.
     */
    GRID,        // 网格布局
    FULL_WIDTH   // 全屏宽度布局
}
