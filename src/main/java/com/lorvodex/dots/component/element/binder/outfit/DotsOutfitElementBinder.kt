/*
 * Binds DotsOutfitElement data through the shared simple-binder base. Each createPage call returns
 * a new DotsOutfitElementPage without using parent or inflater.
 */
package com.lorvodex.dots.component.element.binder.outfit

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.component.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.output.DotsOutfitElement

class DotsOutfitElementBinder : DotsSimpleElementBinder<DotsOutfitElement, DotsOutfitElementPage>() {
    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): DotsOutfitElementPage {
        return DotsOutfitElementPage()
    }
}
