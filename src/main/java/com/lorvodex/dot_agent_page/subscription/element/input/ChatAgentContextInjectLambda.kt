/*
 * Resolves a ChatAgentContext from an element's DI scope, by key when one is given and otherwise
 * by type alone.
 */
package com.lorvodex.dot_agent_page.subscription.element.input

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.chat_agent.ChatAgentContext

internal class ChatAgentContextInjectLambda(private val key: String?, private val element: IElement<*, *, *>) : () -> ChatAgentContext? {

    override fun invoke(): ChatAgentContext? {
        val chatAgentContext = if (key == null) element.diScope.get(ChatAgentContext::class)
        else element.diScope.getByKey(ChatAgentContext::class, key)
        // A found context is checked with checkParentDeclare against the element; null is returned
        // without checking.
        if (chatAgentContext != null) checkParentDeclare(chatAgentContext, element)
        return chatAgentContext
    }
}
