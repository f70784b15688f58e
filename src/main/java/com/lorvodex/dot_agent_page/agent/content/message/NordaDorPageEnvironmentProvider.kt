/*
 * Hands out the NordaDorPageEnvironment as a no-argument function returning Any, so the lookup
 * happens only when invoked and is repeated on each call.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment

/**
 * Resolves [NordaDorPageEnvironment] from the element's DI scope, by key when one is given.
 */
internal class NordaDorPageEnvironmentProvider(
    private val key: String?,
    private val element: IElement<*, *, *>
) : () -> Any {
    override fun invoke(): Any {
        val instance = if (key == null) {
            element.diScope.require(NordaDorPageEnvironment::class)
        } else {
            element.diScope.requireByKey(NordaDorPageEnvironment::class, key)
        }
        // The check applies to the instance from either lookup branch, before it is passed back to
        // the caller.
        checkParentDeclare(instance, element)
        return instance
    }
}
