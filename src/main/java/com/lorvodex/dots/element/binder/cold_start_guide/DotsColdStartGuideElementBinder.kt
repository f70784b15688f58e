/*
 * Supplies the page type for cold start guide elements, returning a new page on each createPage
 * call.
 */
package com.lorvodex.dots.element.binder.cold_start_guide

import android.view.LayoutInflater
import android.view.ViewGroup

import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.output.DotsColdStartGuideElement

/**
 * Left open so subclasses can override createPage.
 */
internal open class DotsColdStartGuideElementBinder : DotsSimpleElementBinder<DotsColdStartGuideElement, DotsColdStartGuideElementPage>() {

    /**
     * Neither parent nor inflater is used here.
     */
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsColdStartGuideElementPage {
        return DotsColdStartGuideElementPage()
    }
}
