/*
 * Maps a chat element to its raw text; implementing the function type lets the object itself be
 * passed as a (ChatAgentElement) -> CharSequence.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.output.DotsParagraphElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement

/**
 * 从 ChatAgentElement 中提取原始文本。
 *
 * 仅处理 Dots 的 Markdown 与段落元素，其他类型返回空字符串。
 */
object ChatAgentElementTextExtractor : (ChatAgentElement) -> CharSequence {
    override fun invoke(element: ChatAgentElement): CharSequence {
        // A paragraph whose content is null also yields an empty string.
        return when (element) {
            is DotsMarkdownElement -> element.rawText
            is DotsParagraphElement -> element.content?.rawText.orEmpty()
            else -> ""
        }
    }
}
