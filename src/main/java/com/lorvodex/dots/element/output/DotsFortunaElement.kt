/*
 * Declares a Dots chat element carrying a surface id and a smart call, with a fixed name string
 * and content comparison by full data-class equality.
 */
package com.lorvodex.dots.element.output

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.entities.content.DotsSmartCall
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

data class DotsFortunaElement(
    val surfaceId: String,
    val smartCall: DotsSmartCall
) : DotsElement() {

    override fun name(): String {
        // When PatchProxy reports the call as supported, its result is returned instead of the
        // fixed name.
        val proxy: PatchProxyResult = PatchProxy.proxy0Para(this, DotsFortunaElement::class.java, 74230)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "dots_agent_fortuna"
    }

    override fun isSameContent(element: ChatAgentElement): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(element, this, DotsFortunaElement::class.java, 74231)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Only another DotsFortunaElement can match, and both surfaceId and smartCall must be
        // equal.
        if (element is DotsFortunaElement) {
            return this == element
        } else {
            return false
        }
    }

}
