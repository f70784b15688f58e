/*
 * Looks up a NordaDorHostScene in the element's DI scope, by key when one is given and by type
 * when key is null. It runs checkParentDeclare on a found scene before returning it, and a
 * supported patch result wins instead.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.robust.PatchProxy

class HostSceneInjectOrNull(
    private val key: String?,
    private val element: IElement<*, *, *>,
) : () -> NordaDorHostScene? {
    override fun invoke(): NordaDorHostScene? {
        val method = PatchProxy.proxy0Para(this, HostSceneInjectOrNull::class.java, 78751)
        return if (method.isSupported) method.result as NordaDorHostScene? else {
            val scope = element.diScope
            val nullableScene = if (key == null) scope.get(NordaDorHostScene::class)
            else scope.getByKey(NordaDorHostScene::class, key)
            // A missing scene yields null and skips the parent check.
            nullableScene?.also { checkParentDeclare(it, element) }
        }
    }
}
