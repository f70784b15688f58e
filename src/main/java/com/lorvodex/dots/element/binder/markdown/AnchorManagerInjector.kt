/*
 * Resolves a DotsAnchorManager from the element's diScope each time it is invoked, using the key
 * when one is given.
 */
package com.lorvodex.dots.element.binder.markdown

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.manager.DotsAnchorManager

class AnchorManagerInjector(
    private val key: String?,
    private val element: IElement<*, *, *>
) : () -> Any? {
    override fun invoke(): Any? {
        val dependency = if (key == null) {
            element.diScope.get(DotsAnchorManager::class)
        } else {
            element.diScope.getByKey(DotsAnchorManager::class, key)
        }
        // A missing manager yields null and skips checkParentDeclare.
        return dependency?.also { checkParentDeclare(it, element) }
    }
}
