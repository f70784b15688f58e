/*
 * Streamed thinking element: any following thinking element merges into it by taking over the
 * newer content, action, suffix and end flag.
 */
package com.lorvodex.dots.element.output

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement

/**
 * Dots thinking 元素。
 */
data class DotsThinkingElement(
    val content: String = "",
    val action: String = "init",
    val isEnd: Boolean = false,
    val suffix: DotsThinkingSuffix? = null,
) : DotsElement() {

    override fun name(): String = "dots_agent_thinking"

    override val supportReplacing: Boolean = false

    override val supportStreaming: Boolean = true

    override fun canMergeWith(nextElement: ChatAgentElement): Boolean = nextElement is DotsThinkingElement

    /**
     * Merging replaces rather than appends: the result copies every field of nextElement plus its
     * isFinalized, so this element's own content is dropped.
     */
    override fun mergeWith(nextElement: ChatAgentElement): ChatAgentElement = DotsThinkingElement(
        content = (nextElement as DotsThinkingElement).content,
        action = nextElement.action,
        suffix = nextElement.suffix,
        isEnd = nextElement.isEnd,
    ).apply { isFinalized = nextElement.isFinalized }

    /**
     * Data-class equality covers only constructor fields, so isFinalized is compared separately.
     */
    override fun isSameContent(nextElement: ChatAgentElement): Boolean =
        nextElement is DotsThinkingElement && this == nextElement && isFinalized == nextElement.isFinalized
}
