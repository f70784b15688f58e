/*
 * Kinds of edited content, including text combinations and OTHERS, each with a Chinese label in
 * value.
 */
package com.lorvodex.dots.track

/**
 * 点击编辑状态 编辑内容类型
 */
enum class DotsEditContentType(val value: String) {
    TEXT("文本"),
    IMAGE("图片"),
    NOTE("笔记"),
    IMAGE_TEXT("图片+文本"),
    NOTE_TEXT("笔记+文本"),
    OTHERS("其他")
}
