/*
 * Shortens titles by display width. CJK ideographs, CJK punctuation and full-width forms count 2
 * and other chars count 1. Once the total passes 32, the kept prefix gets "..." appended.
 * titleBuffer is a single builder reused by every call.
 */
package com.qualenex.diandian.utils

object MarkdownUtils {
    private val titleBuffer = StringBuilder(64)

    fun truncateTitle(title: String): String {
        if (title.isEmpty()) {
            return title
        }
        // 如果标题字符数小于等于16，直接返回原标题
        if (title.length <= 16) {
            return title
        }
        
        // 计算字符宽度（根据是否为中文字符）
        var width = 0
        var shouldTruncate = false
        // The shared buffer still holds the previous call's result, so it is cleared first.
        titleBuffer.setLength(0) // 清空缓冲区
        
        for (char in title) {
            // 判断是否为中文字符（Unicode范围检查）
            val charWidth = if (char in '\u4E00'..'\u9FFF' || // CJK统一汉字
                char in '\u3000'..'\u303F' || // CJK标点符号
                char in '\uFF00'..'\uFFEF') { // 全角字符
                2 // 中文字符，宽度为2
            } else {
                1 // 其他字符，宽度为1
            }
            
            width += charWidth
            // Example: 17 Chinese chars keep the first 16 (width 32), the 17th makes 34, giving 16
            // chars plus "...". A 20-char ASCII title only reaches 20 and is returned unchanged.
            if (width > 32) {
                shouldTruncate = true
                break
            }
            
            titleBuffer.append(char)
        }
        
        return if (shouldTruncate) {
            titleBuffer.append("...").toString()
        } else {
            title
        }
    }
}
