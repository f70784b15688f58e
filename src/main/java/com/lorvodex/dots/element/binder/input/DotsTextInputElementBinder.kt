/*
 * Supplies the page object that displays text input elements. createPage returns the PatchProxy
 * result when the proxy reports support, and otherwise a fresh DotsTextInputElementPage, leaving
 * parent and inflater unused.
 */
package com.lorvodex.dots.element.binder.input

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.input.DotsTextInputElement
import com.lorvodex.robust.PatchProxy

open class DotsTextInputElementBinder : DotsSimpleElementBinder<DotsTextInputElement, DotsTextInputElementPage>() {
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsTextInputElementPage {
        val patch = PatchProxy.proxy2Para(parent, inflater,
            this, DotsTextInputElementBinder::class.java, 11647)
        // If the proxy result is not a DotsTextInputElementPage, the cast fails.
        if (patch.isSupported) {
            return patch.result as DotsTextInputElementPage
        }
        return DotsTextInputElementPage()
    }
}
