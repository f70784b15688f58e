/*
 * Two tool weights, each with a label in value and a different label in
 * thinkingImpressionEndValue.
 */
package com.lorvodex.dots.track

/**
 * 真体工具类型
 *
 */
enum class DotsAuthenticToolType(val value: String, val thinkingImpressionEndValue: String) {
    LIGHTWEIGHT("轻量感", "轻量级"),
    HEAVYWEIGHT("重量感", "重量级")
}
