package com.lorvodex.dots.entities.offline

/**
 * 筛选维度请求信息
 */
data class DotsFilterRequestItemInfo (
    val type: String = "",             // 筛选维度类型
    val default: String = "",          // 默认值
    val current: String = "",          // 当前请求值
    val select: String = ""            // 用户选择值
)
