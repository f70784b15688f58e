/*
 * Resolves the page environment from an element's DI scope on each call, and checks it against the
 * element before returning it.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment

internal class InitSelectionModeInjectLambda(private val key: String?, private val element: IElement<*, *, *>) :
    () -> NordaDorPageEnvironment {
    override fun invoke(): NordaDorPageEnvironment {
        // A null key uses the unkeyed require; any other key uses requireByKey.
        val environment =
            if (key == null) {
                element.diScope.require(NordaDorPageEnvironment::class)
            } else {
                element.diScope.requireByKey(NordaDorPageEnvironment::class, key)
            }
        checkParentDeclare(environment, element)
        return environment
    }
}
