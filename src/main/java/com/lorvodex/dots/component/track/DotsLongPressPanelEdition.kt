/*
 * Tracking values naming the text selection panel version, v1 or v2.
 */
package com.lorvodex.dots.component.track

/**
 * 文本长按选择面板版本
 */
enum class DotsLongPressPanelEdition(val value: String) {
    V1("v1"), 
    V2("v2") 
}
