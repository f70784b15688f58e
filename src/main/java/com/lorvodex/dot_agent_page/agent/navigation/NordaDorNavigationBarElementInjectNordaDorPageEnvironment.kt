package com.lorvodex.dot_agent_page.agent.navigation

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Resolves NordaDorPageEnvironment from the element's DI scope. A null key looks it up by type,
 * otherwise by key. checkParentDeclare runs before returning.
 */
class NordaDorNavigationBarElementInjectNordaDorPageEnvironment(
    private val key: String?,
    private val element: IElement<*, *, *>
) : () -> Any {
    override fun invoke(): Any {
        val proxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, NordaDorNavigationBarElementInjectNordaDorPageEnvironment::class.java, 81495)
        if (proxyResult.isSupported) {
            return proxyResult.result
        }
        val result = if (key == null) {
            element.diScope.require(NordaDorPageEnvironment::class)
        } else {
            element.diScope.requireByKey(NordaDorPageEnvironment::class, key)
        }
        checkParentDeclare(result, element)
        return result
    }
}
