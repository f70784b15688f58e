/*
 * Creates a new DotsImageElementPage for image elements on each createPage call, unless PatchProxy
 * reports the call as supported, in which case its result is returned as the page.
 */
package com.lorvodex.dots.element.binder.image

import android.view.LayoutInflater
import android.view.ViewGroup

import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.output.DotsImageElement
import com.lorvodex.robust.PatchProxy

class DotsImageElementBinder : DotsSimpleElementBinder<DotsImageElement, DotsImageElementPage>() {
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsImageElementPage {
        val patch = PatchProxy.proxy2Para(parent, inflater, this, 
            DotsImageElementBinder::class.java, 10678)
        if (patch.isSupported) return patch.result as DotsImageElementPage
        
        return DotsImageElementPage()
    }
}
