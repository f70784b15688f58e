/*
 * Wraps a markdown code block's info string and body as a chat element named "code_block".
 */
package com.lorvodex.dots.element.output.markdown.code

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement

data class DotsCodeBlockElement(
    val info: String,
    val content: String
) : DotsElement() {
    override fun name(): String {
        return "code_block"
    }
    override fun isSameContent(other: ChatAgentElement): Boolean {
        return if (other !is DotsCodeBlockElement){
            false
        }else{
            // Data-class equality means both info and content must match.
            this == other
        }
    }
}
