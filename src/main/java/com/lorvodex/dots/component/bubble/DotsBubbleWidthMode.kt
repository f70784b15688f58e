/*
 * Width strategies for a bubble; the registry's short AI style uses WRAP.
 */
package com.lorvodex.dots.component.bubble

/**
 * @description 气泡宽度参数模式
 */
enum class DotsBubbleWidthMode {
    FILL,
    WRAP
}
