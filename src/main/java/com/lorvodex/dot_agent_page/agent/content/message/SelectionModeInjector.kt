/*
 * Looks up the DotsSelectionMode in the element's DI scope, by key when one is given and by type
 * otherwise. It runs checkParentDeclare on any instance it finds before returning it. When no
 * instance is found, it returns null.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.share.DotsSelectionMode

private class SelectionModeInjector(
    private val key: String?,
    private val element: IElement<*, *, *>
) : () -> DotsSelectionMode? {
    override fun invoke(): DotsSelectionMode? {
        val selectionMode: DotsSelectionMode? = if (key == null) {
            element.diScope.get(DotsSelectionMode::class) as DotsSelectionMode?
        } else {
            element.diScope.getByKey(DotsSelectionMode::class, key) as DotsSelectionMode?
        }
        selectionMode?.let { checkParentDeclare(it, element) }
        return selectionMode
    }
}
