/*
 * Supplies the list's loading row: each row gets a new DotsLoadingMessagePage built from the
 * parent's context, and binding leaves that page untouched.
 */
package com.lorvodex.dot_agent_page.agent.content.message.loading

import android.view.LayoutInflater
import android.view.ViewGroup

import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.message.DotsLoadingMessage

class DotsLoadingMessageItemBinder : PageViewBinder<DotsLoadingMessage, DotsLoadingMessagePage>() {

    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsLoadingMessagePage {
        return DotsLoadingMessagePage(parent.context)
    }

    /**
     * Nothing from the item reaches the page, so every loading row looks the same.
     */
    override fun onBindViewHolder(holder: PageViewHolder<DotsLoadingMessagePage>, item: DotsLoadingMessage) {
    }
}
