/*
 * Declares a Dots guide element holding a title, image list, link and icon, all empty by default,
 * with a fixed name and data-class equality for content comparison.
 */
package com.lorvodex.dots.element.output

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

data class DotsGuideElement(
    val title: String = "",
    val images: List<String> = emptyList(),
    val link: String = "",
    val icon: String = ""
) : DotsElement() {

    override fun name(): String {
        val proxy: PatchProxyResult = PatchProxy.proxy0Para(this, DotsGuideElement::class.java, 74238)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "dots_agent_guide"
    }

    override fun isSameContent(element: ChatAgentElement): Boolean {
        // A supported PatchProxy result replaces the type check below.
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(element, this, DotsGuideElement::class.java, 74239)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // A match needs all four fields equal, including the order of the image list.
        if (element is DotsGuideElement) {
            return this == element
        } else {
            return false
        }
    }
}
