package com.lorvodex.dots.component.element.binder.generatedimage

import com.lorvodex.base.terpsi.attachElement
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.component.message.DotsAIMessageInfoProvider

class AiMessageInfoProviderLookup(
    private val name: String?,
    private val element: IElement
) : () -> DotsAIMessageInfoProvider? {

    override fun invoke(): DotsAIMessageInfoProvider? {
        // A null name resolves the unnamed binding, otherwise the named one. Returns null when the
        // scope has no match.
        val instance = if (name == null) {
            element.diScope.findOrNull(DotsAIMessageInfoProvider::class)
        } else {
            element.diScope.findNamedOrNull(DotsAIMessageInfoProvider::class, name)
        }
        // Bind the resolved instance to the requesting element
        instance?.attachElement(element)
        return instance
    }
}
