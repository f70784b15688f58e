/*
 * Resolves the NordaDorPageEnvironment from the element's DI scope, by key when one is given and
 * by type when the key is null. It then runs checkParentDeclare on the result before returning it.
 */
package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment

class InjectNordaDorPageEnvironment(private val key: String?, private val element: IElement<*, *, *>)
    : () -> NordaDorPageEnvironment {

    override fun invoke(): NordaDorPageEnvironment {
        val env = if (key == null) {
            element.diScope.require(NordaDorPageEnvironment::class)
        } else {
            element.diScope.requireByKey(NordaDorPageEnvironment::class, key)
        }
        checkParentDeclare(env, element)
        return env
    }
}
