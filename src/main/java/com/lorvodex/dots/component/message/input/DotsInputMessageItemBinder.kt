/*
 * Supplies a page for each input message in a multi-type list. createPage builds one
 * DotsInputMessagePage per view holder and passes this binder as the page's protocol. Each bind
 * hands the message to that page. Subclasses complete the protocol with getTrackHelper and
 * bindAdapter, which the page calls while setting up its inner list.
 */
package com.lorvodex.dots.component.message.input

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.component.spark.DotsSparkParamsContext
import com.lorvodex.dots.message.DotsInputMessage

abstract class DotsInputMessageItemBinder(
    protected val avatarVisible: Boolean = false,
    protected val nameVisible: Boolean = false
) : PageViewBinder<DotsInputMessage, DotsInputMessagePage>(), DotsInputMessageProtocol {

    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsInputMessagePage {
        return DotsInputMessagePage(
            parent.context,
            this,
            avatarVisible,
            nameVisible
        )
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<DotsInputMessagePage>,
        message: DotsInputMessage
    ) {
        // Each bind replaces the page's whole element list with the new message's elements.
        holder.page.setData(message)
    }

    override fun bindSparkParams(context: DotsSparkParamsContext<DotsInputMessagePage>) {
        super.bindSparkParams(context)

    }
}
