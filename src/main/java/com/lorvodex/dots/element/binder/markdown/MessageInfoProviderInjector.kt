/*
 * Resolves a DotsAIMessageInfoProvider from the element's diScope when invoked, by key if key is
 * non-null, otherwise by type.
 */
package com.lorvodex.dots.element.binder.markdown

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.message.DotsAIMessageInfoProvider

class MessageInfoProviderInjector(
    private val key: String?,
    private val element: IElement<*, *, *>
) : () -> Any? {
    override fun invoke(): Any? {
        val dependency = if (key == null) {
            element.diScope.get(DotsAIMessageInfoProvider::class)
        } else {
            element.diScope.getByKey(DotsAIMessageInfoProvider::class, key)
        }
        // A null lookup returns null without calling checkParentDeclare; a found provider is
        // checked against the element first.
        return dependency?.also { checkParentDeclare(it, element) }
    }
}
