/*
 * Resolves a DotsTypewriterPresentationController from the element's diScope on each invocation,
 * by key when one is supplied, otherwise by type.
 */
package com.lorvodex.dots.element.binder.markdown

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.stream.DotsTypewriterPresentationController

class TypewriterControllerInjector(
    private val key: String?,
    private val element: IElement<*, *, *>
) : () -> Any? {
    override fun invoke(): Any? {
        val dependency = if (key == null) {
            element.diScope.get(DotsTypewriterPresentationController::class)
        } else {
            element.diScope.getByKey(DotsTypewriterPresentationController::class, key)
        }
        // A null lookup returns null unchecked; a found controller passes through
        // checkParentDeclare before being returned.
        return dependency?.also { checkParentDeclare(it, element) }
    }
}
