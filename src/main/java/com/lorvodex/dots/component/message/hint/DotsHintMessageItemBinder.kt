/*
 * Adapter binder for hint messages: it creates a DotsHintMessagePage for each view holder, passes
 * in the exposure callback, and on every bind hands the item to that page to show.
 */
package com.lorvodex.dots.component.message.hint

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.message.DotsHintMessage

open class DotsHintMessageItemBinder(
    private val onExposed: (DotsHintMessage) -> Unit,
) : PageViewBinder<DotsHintMessage, DotsHintMessagePage>() {
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsHintMessagePage {
        return DotsHintMessagePage(parent.context, onExposed)
    }

    override fun onBindViewHolder(holder: PageViewHolder<DotsHintMessagePage>, item: DotsHintMessage) {
        holder.page.bind(item)
    }
}
