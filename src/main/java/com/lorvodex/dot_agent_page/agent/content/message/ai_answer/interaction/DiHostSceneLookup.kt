/*
 * Looks up an optional NordaDorHostScene in the element's DI scope on each call, by key if one is
 * given, and returns null when the scope yields none.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.NordaDorHostScene

internal class DiHostSceneLookup(
    private val key: String?,
    private val element: IElement<*, *, *>,
) : () -> NordaDorHostScene? {
    override fun invoke(): NordaDorHostScene? {
        val provider = if (key == null) {
            element.diScope.get(NordaDorHostScene::class)
        } else {
            element.diScope.getByKey(NordaDorHostScene::class, key)
        }
        // checkParentDeclare runs only for a found scene. Null passes straight through.
        return provider?.also { checkParentDeclare(it, element) }
    }
}
