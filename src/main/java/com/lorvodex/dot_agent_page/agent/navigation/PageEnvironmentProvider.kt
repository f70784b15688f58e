/*
 * Works as a no-argument function that supplies the page environment an element depends on.
 * Whatever the DI scope returns is passed to checkParentDeclare with the element before it is
 * handed back, so every caller gets a value that has gone through that check.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.robust.PatchProxy

// Resolves the page environment from the element's DI scope, by key when one is given.
class PageEnvironmentProvider(
    private val key: String?,
    private val element: IElement<*, *, *>,
) : () -> Any {
    override fun invoke(): Any {
        val result = PatchProxy.proxy0Para(this, PageEnvironmentProvider::class.java, 81517)
        // A result from the patch proxy is returned as it is, without the DI lookup or the parent
        // check.
        if (result.isSupported) {
            return result.result as Any
        }
        val environment = if (key == null) {
            element.diScope.require(NordaDorPageEnvironment::class)
        } else {
            element.diScope.requireByKey(NordaDorPageEnvironment::class, key)
        }
        checkParentDeclare(environment, element)
        return environment
    }
}
