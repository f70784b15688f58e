/*
 * Resolves a ChatAgentContext from the element's DI scope on every call, keyed when a key is
 * given, and passes it to checkParentDeclare before handing it back.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.chat_agent.ChatAgentContext

internal class DiChatAgentContextLookup(
    private val key: String?,
    private val element: IElement<*, *, *>,
) : () -> ChatAgentContext {
    override fun invoke(): ChatAgentContext {
        val context = if (key == null) {
            element.diScope.require(ChatAgentContext::class)
        } else {
            element.diScope.requireByKey(ChatAgentContext::class, key)
        }
        checkParentDeclare(context, element)
        return context
    }
}
