/*
 * Handles the outcome of a history load on the message list element. On success it sets the scroll
 * or marquee flag and records a tracking event. If the load is not silent and sharing is off, it
 * also stores whether a selection is pending. On failure it shows a toast unless the load is
 * silent. Afterwards it clears the loading flag and passes the success value to onResult.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.widgets.toast.XHSToast

/**
 * [NordaDorContentMsgListElement] 历史消息加载结果回调。
 */
private class BeginLoadHistoryCallback(
    private val element: NordaDorContentMsgListElement,
    private val isPullRefresh: Boolean,
    private val silent: Boolean,
    private val source: DotsHistoryLoadTriggerSource?,
    private val onResult: ((Boolean) -> Unit)?
) : suspend (Boolean, Boolean, Int) -> Unit {
    override suspend fun invoke(
        hasMore: Boolean,
        isSuccess: Boolean,
        loadMsgCountSize: Int
    ) {
        if (isSuccess) {
            // A pull refresh uses the scroll flag when more history remains; other loads use the
            // marquee flag instead.
            if (isPullRefresh) {
                element.applyOptionalFlags(needScrollBy = hasMore)
            } else {
                element.applyOptionalFlags(needMarquee = hasMore)
            }
            // A tracking failure is logged and swallowed, so it cannot skip the state reset below.
            runCatching {
                element.chatContext.trackHelper.trackPullRefreshRequestSuccess()
            }.onFailure {
                log.error("MsgListElement", "trackPullRefreshRequestSuccess failed: $it")
            }

            if (!silent) {
                if (!element.environmentOf().isShareEnabledByParams) {
                    element.pendingSelection = isPullRefresh
                }
            }
        } else if (!silent) {
            XHSToast.show("加载失败，请重试")
        }
        // A pull-down stops the refresh indicator whatever the outcome or message count.
        if (source == DotsHistoryLoadTriggerSource.PULL_DOWN) {
            element.setRefreshing(false)
        }
        element.isLoadingStateOf = false
        onResult?.invoke(isSuccess)
    }
}
