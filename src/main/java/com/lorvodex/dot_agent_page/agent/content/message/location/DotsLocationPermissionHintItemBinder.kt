/*
 * Renders location-permission hint messages as pages and forwards each hint interaction from a
 * page to the message list's reload flow. The subscription is made in onCreateViewHolder, once per
 * holder, and runs in the page's own coroutine scope, so it ends with that scope rather than with
 * any bind. Binding only passes the current message to the page, so a recycled holder keeps its
 * existing subscription.
 */
package com.lorvodex.dot_agent_page.agent.content.message.location

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dot_agent_page.agent.content.message.NordaDorContentMsgListEvent
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DotsLocationPermissionHintItemBinder(
    parentEvent: NordaDorContentMsgListEvent,
) : PageViewBinder<DotsLocationPermissionHintMessage, DotsLocationPermissionHintPage>() {

    private val msgListEvent: NordaDorContentMsgListEvent = parentEvent

    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): DotsLocationPermissionHintPage {
        return DotsLocationPermissionHintPage(parent.context)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PageViewHolder<DotsLocationPermissionHintPage> {
        return super.onCreateViewHolder(inflater, parent).apply {
            // 提示卡点击后通知消息列表
            page.event.permissionHintFlow
                .onEach {
                    // Each hint event turns into exactly one reload request.
                    msgListEvent.reloadFlow.emit(Unit)
                }
                .launchIn(page.coroutineScope)
        }
    }

    override fun onBindViewHolder(
        holder: PageViewHolder<DotsLocationPermissionHintPage>,
        item: DotsLocationPermissionHintMessage
    ) {
        holder.page.setData(item)
    }
}
