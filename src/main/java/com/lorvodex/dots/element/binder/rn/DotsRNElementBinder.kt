/*
 * Binder for RN elements that gives each newly created DotsRNElementPage the optional message info
 * provider passed at construction. The only override is createPage; the rest of the binding comes
 * from DotsSimpleElementBinder.
 */
package com.lorvodex.dots.element.binder.rn

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.component.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.output.rn.DotsRNElement

class DotsRNElementBinder(
    private val messageInfoProvider: DotsAIMessageInfoProvider? = null,
) : DotsSimpleElementBinder<DotsRNElement, DotsRNElementPage>() {
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsRNElementPage {
        return DotsRNElementPage(messageInfoProvider)
    }
}
