/*
 * Binder base that forwards each bound element to its page, so pages receive data only through
 * setElement.
 */
package com.lorvodex.dots.component.element.binder.base

import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.chat_agent.element.ChatAgentElement

/**
 * Binder 基类。
 *
 * binder 在绑定时把最新 element 传给 Page 的 [DotsBaseElementPage.setElement]。
 */
abstract class DotsBaseElementBinder<T : ChatAgentElement, P : DotsBaseElementPage<T, *, *, *>> :
    PageViewBinder<T, P>() {

    override fun onBindViewHolder(holder: PageViewHolder<P>, item: T) {
        // Each bind hands the item straight to the page; the binder keeps no copy of it.
        holder.page.setElement(item)
    }
}
