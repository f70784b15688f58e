/*
 * Placeholder element for content that cannot be rendered; it keeps the raw type.
 */
package com.lorvodex.dots.element

import com.lorvodex.chat_agent.element.ChatAgentElement

/**
 * 用于标记当前不支持渲染的元素
 */
open class UnsupportedDotsElement(
    val rawType: String = "",
) : DotsElement() {

    override fun name() = "unsupported"

    /**
     * Content matches only when the raw types are equal.
     */
    override fun isSameContent(other: ChatAgentElement): Boolean {
        return other is UnsupportedDotsElement &&
            rawType == other.rawType
    }
}
