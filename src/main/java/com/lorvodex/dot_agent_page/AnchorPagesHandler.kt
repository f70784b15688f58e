/*
 * Receives the anchor history pages for a session and reports the outcome along with the current
 * older and newer paging flags. If the pages are null or the caller is no longer current, it
 * applies nothing and reports failure. Otherwise it gives the older and newer pages to the
 * supervisor and reports that result.
 */
package com.lorvodex.dot_agent_page

import com.lorvodex.dot_agent_page.agent.content.message.history.DotsHistoryViewModel
import com.lorvodex.dots.manager.getHistoryPagingState

internal class AnchorPagesHandler(
    private val isStillCurrent: () -> Boolean,
    private val supervisor: DotsPageSupervisor,
    private val onResult: (success: Boolean, hasMoreOlder: Boolean, hasMoreNewer: Boolean) -> Unit,
    private val sessionId: String
) : (DotsHistoryViewModel.AnchorHistoryPages?) -> Unit {
    override fun invoke(pages: DotsHistoryViewModel.AnchorHistoryPages?) {
        // A callback that is no longer current leaves the supervisor untouched, even when pages
        // arrived.
        if (pages == null || !isStillCurrent()) {
            val paging = supervisor.manager.context.getHistoryPagingState().value
            onResult(false, paging.hasMoreOlder, paging.hasMoreNewer)
            return
        }

        val success = supervisor.applyTaskUnreadAnchorPages(sessionId, pages.older, pages.newer)
        // The flags are read after applying, so they include any change the apply made.
        val paging = supervisor.manager.context.getHistoryPagingState().value
        onResult(success, paging.hasMoreOlder, paging.hasMoreNewer)
    }
}
