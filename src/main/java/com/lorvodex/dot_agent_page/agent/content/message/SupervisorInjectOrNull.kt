/*
 * Looks up a DotsPageSupervisor in the element's DI scope, by key when one is given and by type
 * when key is null. It runs checkParentDeclare on a found supervisor before returning it, and a
 * supported patch result is returned instead.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dot_agent_page.DotsPageSupervisor
import com.lorvodex.robust.PatchProxy

class SupervisorInjectOrNull(
    private val key: String?,
    private val element: IElement<*, *, *>,
) : () -> DotsPageSupervisor? {
    override fun invoke(): DotsPageSupervisor? {
        val method = PatchProxy.proxy0Para(this, SupervisorInjectOrNull::class.java, 78597)
        return if (method.isSupported) method.result as DotsPageSupervisor? else {
            val scope = element.diScope
            val nullableSupervisor = if (key == null) scope.get(DotsPageSupervisor::class)
            else scope.getByKey(DotsPageSupervisor::class, key)
            // A missing supervisor yields null, and the parent check is skipped.
            nullableSupervisor?.also { checkParentDeclare(it, element) }
        }
    }
}
