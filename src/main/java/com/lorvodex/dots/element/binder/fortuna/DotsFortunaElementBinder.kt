/*
 * Binds Fortuna elements by handing each new page the optional track helper and data injector
 * given to the binder, so every page from one binder shares the same two objects. Binding passes
 * the holder's adapter position along with the element.
 */
package com.lorvodex.dots.element.binder.fortuna

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.output.DotsFortunaElement
import com.lorvodex.dots.fortuna.DotsFortunaDataInjector
import com.lorvodex.dots.fortuna.DotsFortunaTrackHelper
import com.lorvodex.dots.fortuna.FortunaListItemInfo

/**
 * Fortuna 元素 Binder
 * 管理 Page 创建并注入 Fortuna 依赖
 */
open class DotsFortunaElementBinder(
    private val trackHelper: DotsFortunaTrackHelper<FortunaListItemInfo>? = null,
    private val dataInjector: DotsFortunaDataInjector? = null
) : DotsSimpleElementBinder<DotsFortunaElement, DotsFortunaElementPage>() {

    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsFortunaElementPage {
        // Either dependency is null when the binder is built with the defaults, and the page gets
        // it as given.
        return DotsFortunaElementPage(trackHelper, dataInjector)
    }

    /**
     * Calls bindWithPosition so the page also learns where the item sits in the adapter.
     */
    override fun onBindViewHolder(holder: PageViewHolder<DotsFortunaElementPage>, item: DotsFortunaElement) {
        holder.page.bindWithPosition(item, holder.adapterPosition)
    }
}
