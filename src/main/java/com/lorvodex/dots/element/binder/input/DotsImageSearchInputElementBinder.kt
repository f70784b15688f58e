/*
 * Supplies the page object that displays image-search input elements. createPage first offers its
 * call to PatchProxy, and otherwise builds a new DotsImageSearchInputElementPage without using the
 * parent or the inflater.
 */
package com.lorvodex.dots.element.binder.input

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.input.DotsImageSearchInputElement
import com.lorvodex.robust.PatchProxy

open class DotsImageSearchInputElementBinder : DotsSimpleElementBinder<DotsImageSearchInputElement, DotsImageSearchInputElementPage>() {
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsImageSearchInputElementPage {
        val patch = PatchProxy.proxy2Para(parent, inflater,
            this, DotsImageSearchInputElementBinder::class.java, 11302)
        // When the proxy reports support, its result is cast to the page type and returned in
        // place of a new page.
        if (patch.isSupported) {
            return patch.result as DotsImageSearchInputElementPage
        }
        return DotsImageSearchInputElementPage()
    }
}
