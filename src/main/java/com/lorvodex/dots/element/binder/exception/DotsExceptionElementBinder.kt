/*
 * Creates a new DotsExceptionElementPage for each page request and never uses parent or inflater,
 * since the page supplies its own layout.
 */
package com.lorvodex.dots.element.binder.exception

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.output.DotsExceptionElement

class DotsExceptionElementBinder : DotsSimpleElementBinder<DotsExceptionElement, DotsExceptionElementPage>() {

    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsExceptionElementPage {
        return DotsExceptionElementPage()
    }
}
