/*
 * Supplies a ChatAgentContext from an element's dependency scope and hands it back only after
 * checkParentDeclare has run on the resolved instance and the element.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.robust.PatchProxy

internal class ChatAgentContextInjector(
    private val key: String?,
    private val element: IElement<*, *, *>
) : () -> Any {
    override fun invoke(): Any {
        val proxyResult = PatchProxy.proxy0Para(this, ChatAgentContextInjector::class.java, 70228)
        if (proxyResult.isSupported) {
            return proxyResult.result
        }
        // A null key selects the unkeyed binding; otherwise the binding registered under that
        // exact key is required.
        val resolved = if (key == null) {
            element.diScope.require(ChatAgentContext::class)
        } else {
            element.diScope.requireByKey(ChatAgentContext::class, key)
        }
        checkParentDeclare(resolved, element)
        return resolved
    }
}
