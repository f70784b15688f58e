/*
 * Default binder that hands each bound item to its page's setElement and leaves all view work to
 * the page.
 */
package com.lorvodex.dots.element.binder.base

import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.chat_agent.element.ChatAgentElement

/**
 * 绑定组件默认实现
 */
abstract class DotsSimpleElementBinder<T : ChatAgentElement, P : DotsSimpleElementPage<T>> :
    PageViewBinder<T, P>() {
    override fun onBindViewHolder(holder: PageViewHolder<P>, item: T) {
        holder.page.setElement(item)
    }

}
