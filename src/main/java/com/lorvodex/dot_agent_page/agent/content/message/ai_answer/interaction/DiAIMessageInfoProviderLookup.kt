/*
 * Each call resolves a DotsAIMessageInfoProvider from the element's DI scope, so holders of this
 * function defer the lookup until they need the value.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.message.DotsAIMessageInfoProvider

internal class DiAIMessageInfoProviderLookup(
    private val key: String?,
    private val element: IElement<*, *, *>,
) : () -> DotsAIMessageInfoProvider {
    override fun invoke(): DotsAIMessageInfoProvider {
        // A null key selects the unkeyed binding. Otherwise the key picks the named one, and the
        // result goes to checkParentDeclare before it is returned.
        val provider = if (key == null) {
            element.diScope.require(DotsAIMessageInfoProvider::class)
        } else {
            element.diScope.requireByKey(DotsAIMessageInfoProvider::class, key)
        }
        checkParentDeclare(provider, element)
        return provider
    }
}
