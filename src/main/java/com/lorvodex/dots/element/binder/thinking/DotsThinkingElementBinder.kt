/*
 * Connects thinking elements to list rows: each created holder gets a fresh
 * DotsThinkingElementPage, and each bind forwards the element to that page.
 */
package com.lorvodex.dots.element.binder.thinking

import android.view.LayoutInflater
import android.view.ViewGroup

import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.element.output.DotsThinkingElement

/**
 * 思考动画 Element 的 Binder
 *
 * 在 [onBindViewHolder] 中通过 [DotsThinkingElementPage.setElement] 触发动画更新，
 * 组件复用时 [onViewRecycled] 调用 [DotsThinkingElementPage.reset] 重置状态。
 */
class DotsThinkingElementBinder:PageViewBinder<DotsThinkingElement,DotsThinkingElementPage>() {
    override fun createPage(
        group: ViewGroup,
        inflater: LayoutInflater
    ): DotsThinkingElementPage {
        return DotsThinkingElementPage()
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<DotsThinkingElementPage>,
        element: DotsThinkingElement,
    ) {
        holder.page.setElement(element)
    }

    override fun onViewRecycled(holder: PageViewHolder<DotsThinkingElementPage>) {
        // The base class handles recycling first, and then the page is cleared, so the next bind
        // starts with isFirstBind true and no previous element.
        super.onViewRecycled(holder)
        holder.page.reset()
    }
}
