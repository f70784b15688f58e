package com.lorvodex.redview.textspan

/**
 * 虚线宽度/间隔 config
 */
data class DashLineConfig(
        val dashWidth: Float,
        val dashGap: Float
)
