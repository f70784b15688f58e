package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher

/**
 * Resolves the [ActionDispatcher] from the element's DI scope, by [key] when one is given.
 */
class InjectActionDispatcher(
    val key: String?,
    val element: IElement<*, *, *>,
) : Function0<ActionDispatcher> {
    override fun invoke(): ActionDispatcher {
        // A null key selects the unkeyed binding; a non-null key always goes through
        // requireForKey.
        val value = if (key == null) {
            element.diScope.require(ActionDispatcher::class)
        } else {
            element.diScope.requireByKey(ActionDispatcher::class, key)
        }
        // Runs on every invocation, so each resolution checks the element again.
        checkParentDeclare(value, element)
        return value
    }
}
