/*
 * Binds table elements by handing the shared simple-element binder a page class for them.
 */
package com.lorvodex.dots.element.binder.table

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.output.markdown.table.DotsTableElement

class DotsTableElementBinder : DotsSimpleElementBinder<DotsTableElement, DotsTableElementPage>() {

    /**
     * Builds a new DotsTableElementPage on each call and uses neither parent nor inflater.
     */
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsTableElementPage {
        return DotsTableElementPage()
    }
}
