/*
 * Holds an error message and a retry-button flag for Dots output; the error gives way to any
 * incoming element that is not another error.
 */
package com.lorvodex.dots.element.output

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement

data class DotsExceptionElement(
    val text: String,
    val retryButtonCanShow: Boolean
) : DotsElement() {

    override fun shouldBeReplacedBy(new: ChatAgentElement): Boolean {
        return new !is DotsExceptionElement
    }

    override val supportReplacing = true

    override fun name(): String {
        return "error"
    }

    /**
     * The data-class equality compares both fields, so a change in the retry flag alone counts as
     * different content.
     */
    override fun isSameContent(other: ChatAgentElement): Boolean {
        return (other is DotsExceptionElement) && (this == other)
    }
}
