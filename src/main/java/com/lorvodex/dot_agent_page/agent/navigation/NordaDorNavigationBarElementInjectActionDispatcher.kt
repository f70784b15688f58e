/*
 * Supplies an ActionDispatcher for the navigation bar element. Each invoke resolves it from the
 * element's DI scope, by type only when key is null and by type and key otherwise. The instance is
 * then checked with checkParentDeclare against the element and returned.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class NordaDorNavigationBarElementInjectActionDispatcher(
    private val key: String?,
    private val element: IElement<*, *, *>
) : () -> Any {
    override fun invoke(): Any {
        val proxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, NordaDorNavigationBarElementInjectActionDispatcher::class.java, 81681)
        if (proxyResult.isSupported) {
            return proxyResult.result
        }
        val result = if (key == null) {
            element.diScope.require(ActionDispatcher::class)
        } else {
            element.diScope.requireByKey(ActionDispatcher::class, key)
        }
        checkParentDeclare(result, element)
        return result
    }
}
