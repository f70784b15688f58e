/*
 * Resolves a DotsAIAnswerLinkHandler from the element's diScope on each invocation, by key when
 * the key is non-null, otherwise by type alone.
 */
package com.lorvodex.dots.element.binder.markdown

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.markdown.DotsAIAnswerLinkHandler

class AnswerLinkHandlerInjector(
    private val key: String?,
    private val element: IElement<*, *, *>
) : () -> Any? {
    override fun invoke(): Any? {
        val dependency = if (key == null) {
            element.diScope.get(DotsAIAnswerLinkHandler::class)
        } else {
            element.diScope.getByKey(DotsAIAnswerLinkHandler::class, key)
        }
        // Only a found handler is passed to checkParentDeclare; otherwise null is returned.
        return dependency?.also { checkParentDeclare(it, element) }
    }
}
