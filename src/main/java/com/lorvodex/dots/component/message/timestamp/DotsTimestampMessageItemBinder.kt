/*
 * Creates a DotsTimestampMessagePage for each view holder and, on every bind, writes the message's
 * formatted time into that page.
 */
package com.lorvodex.dots.component.message.timestamp

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.message.DotsTimestampMessage

/** 持有生成 Page 的逻辑，也就是 Page 工厂 */
class DotsTimestampMessageItemBinder : PageViewBinder<DotsTimestampMessage, DotsTimestampMessagePage>() {

    /**
     * One page per holder; the binder keeps no state of its own.
     */
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsTimestampMessagePage {
        return DotsTimestampMessagePage(parent.context)
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<DotsTimestampMessagePage>,
        message: DotsTimestampMessage
    ) {
        holder.page.bindMessage(message)
    }
}
