package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.chat_agent.ChatAgentContext

/**
 * Resolves the [ChatAgentContext] from the element's DI scope, by [key] when one is given.
 */
class InjectChatAgentContext(
    val key: String?,
    val element: IElement<*, *, *>,
) : Function0<ChatAgentContext> {
    override fun invoke(): ChatAgentContext {
        // A null key selects the unkeyed binding; a non-null key always goes through
        // requireForKey.
        val value = if (key == null) {
            element.diScope.require(ChatAgentContext::class)
        } else {
            element.diScope.requireByKey(ChatAgentContext::class, key)
        }
        // Runs on every invocation, so each resolution checks the element again.
        checkParentDeclare(value, element)
        return value
    }
}
