/*
 * Supplies the binder for paragraph elements, whose only addition is creating a new
 * DotsParagraphElementPage for each page request while ignoring the parent and inflater.
 */
package com.lorvodex.dots.element.binder.paragraph

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.output.DotsParagraphElement

class DotsParagraphElementBinder(
) : DotsSimpleElementBinder<DotsParagraphElement, DotsParagraphElementPage>() {
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsParagraphElementPage {
        return DotsParagraphElementPage()
    }
}
