/*
 * Binds image input elements by creating a new DotsImageInputElementPage on each createPage call;
 * the parent and inflater go unused.
 */
package com.lorvodex.dots.element.binder.input

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.input.DotsImageInputElement

class DotsImageInputElementBinder : DotsSimpleElementBinder<DotsImageInputElement, DotsImageInputElementPage>() {
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsImageInputElementPage {
        return DotsImageInputElementPage()
    }
}
