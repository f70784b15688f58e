/*
 * Abstract base for Dots elements, each of which reports its own name().
 */
package com.lorvodex.dots.element

import com.lorvodex.chat_agent.element.ChatAgentElement

/**
 * Dots 元素基类
 */
abstract class DotsElement : ChatAgentElement() {

    var leftMargin = 0

    /**
     * Transient, so serialization skips this map.
     */
    @Transient
    var extraData = mutableMapOf<String, Any>()

    abstract fun name(): String
}
