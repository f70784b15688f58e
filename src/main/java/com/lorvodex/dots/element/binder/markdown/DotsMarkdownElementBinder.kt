/*
 * Binds DotsMarkdownElement data through the simple binder base, supplying DotsMarkdownElementPage
 * as the page type.
 */
package com.lorvodex.dots.element.binder.markdown

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement

/**
 * Binder for Markdown elements, rendered by [DotsMarkdownElementPage].
 */
internal class DotsMarkdownElementBinder : DotsSimpleElementBinder<DotsMarkdownElement, DotsMarkdownElementPage>() {
    /**
     * Ignores both parent and inflater and returns a fresh page on every call.
     */
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsMarkdownElementPage {
        return DotsMarkdownElementPage()
    }
}
