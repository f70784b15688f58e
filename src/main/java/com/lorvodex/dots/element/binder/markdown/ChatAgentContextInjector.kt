/*
 * Resolves the element's ChatAgentContext on each invocation through diScope's require calls, by
 * key when one is given, otherwise by type.
 */
package com.lorvodex.dots.element.binder.markdown

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.chat_agent.ChatAgentContext

class ChatAgentContextInjector(
    private val key: String?,
    private val element: IElement<*, *, *>
) : () -> Any? {
    override fun invoke(): Any? {
        val dependency = if (key == null) {
            element.diScope.require(ChatAgentContext::class)
        } else {
            element.diScope.requireByKey(ChatAgentContext::class, key)
        }
        // Unlike the get-based injectors, no null check guards checkParentDeclare here.
        return dependency.also { checkParentDeclare(it, element) }
    }
}
