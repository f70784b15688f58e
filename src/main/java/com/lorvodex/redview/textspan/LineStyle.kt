/*
 * Two ways to draw a divider line: solid or dashed.
 */
package com.lorvodex.redview.textspan

/**
 * 分割线格式
 */
enum class LineStyle {
    SOLID, DASH
}
