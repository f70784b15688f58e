/*
 * Connects DotsShareHeaderMessage items to DotsShareHeaderMessagePage views in a PageViewBinder
 * list. createPage builds one page per view holder, and onBindViewHolder hands each item to that
 * page's bindMessage. Both methods first ask PatchProxy, and when it reports the call as supported
 * they use its result or skip the body below.
 */
package com.lorvodex.dot_agent_page.agent.content.message.header

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.component.message.DotsShareHeaderMessage
import com.lorvodex.robust.PatchProxy

class DotsShareHeaderMessageItemBinder :
    PageViewBinder<DotsShareHeaderMessage, DotsShareHeaderMessagePage>() {

    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): DotsShareHeaderMessagePage {
        val result = PatchProxy.proxy2Para(
            parent,
            inflater,
            this,
            DotsShareHeaderMessageItemBinder::class.java,
            77243
        )
        // A supported PatchProxy result replaces the new page. Otherwise a fresh page is built
        // from the parent's context rather than from the inflater.
        return if (result.isSupported) {
            result.result as DotsShareHeaderMessagePage
        } else {
            DotsShareHeaderMessagePage(parent.getContext())
        }
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<DotsShareHeaderMessagePage>,
        item: DotsShareHeaderMessage
    ) {
        if (PatchProxy.proxyVoid2Para(
                holder,
                item,
                this,
                DotsShareHeaderMessageItemBinder::class.java,
                77244
            )
        ) {
            return
        }
        // The page's views must already exist, so createPage has to have run on this holder's page
        // before this call.
        holder.page.bindMessage(item)
    }

}
