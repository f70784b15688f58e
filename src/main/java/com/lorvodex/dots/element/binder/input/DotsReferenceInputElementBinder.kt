/*
 * Binds reference input elements to pages and passes the same open callback into every page it
 * creates, so a tap on any page opens a reference link with a context.
 */
package com.lorvodex.dots.element.binder.input

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.input.DotsReferenceInputElement

class DotsReferenceInputElementBinder(
    private val open: (Context, String) -> Unit
) : DotsSimpleElementBinder<DotsReferenceInputElement, DotsReferenceInputElementPage>() {

    override fun createPage(group: ViewGroup, inflater: LayoutInflater) = DotsReferenceInputElementPage(open)
}
