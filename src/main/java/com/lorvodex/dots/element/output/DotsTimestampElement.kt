/*
 * Wraps an already formatted time string as a chat element of its own; the string is kept as given
 * and never parsed here.
 */
package com.lorvodex.dots.element.output

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement

/**
 * 消息时间戳元素。
 *
 * 1. 不支持合并（canMergeWith 恒为 false）
 * 2. 不支持替换（shouldBeReplacedBy 恒为 false）
 * 3. 相同性由 isSameContent 按 formattedTime 判断
 */
class DotsTimestampElement(
    val formattedTime: String,
) : DotsElement() {

    override fun name(): String = "dots_agent_timestamp"

    override fun canMergeWith(nextElement: ChatAgentElement): Boolean = false

    override fun shouldBeReplacedBy(nextElement: ChatAgentElement): Boolean = false

    /**
     * Timestamps built from different moments still count as the same content whenever their
     * formatted strings are equal.
     */
    override fun isSameContent(nextElement: ChatAgentElement): Boolean =
        nextElement is DotsTimestampElement &&
            nextElement.formattedTime == formattedTime
}
