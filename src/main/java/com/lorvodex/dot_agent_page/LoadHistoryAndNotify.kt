/*
 * Records the paging state of a history page, notifies the caller, and then inserts the page's
 * messages for the session.
 */
package com.lorvodex.dot_agent_page

import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.dots.manager.updateHistoryPagingState

internal suspend fun DotsPageSupervisor.loadHistoryAndNotify(
    historyResponse: DotsHistoryResponse?,
    replaceExisting: Boolean,
    pageToken: String?,
    hasMore: Boolean,
    onResult: suspend (hasMore: Boolean, isSuccess: Boolean, count: Int) -> Unit,
    isSuccess: Boolean,
    count: Int,
    sessionId: String
) {
    // The paging state is updated only when a response exists, and replaceExisting also marks the
    // insert as an initial load.
    historyResponse?.let { conversationManager.consumerContext.updateHistoryPagingState(replaceExisting, pageToken, hasMore) }
    // onResult runs before any insertion, even for a null response.
    onResult(hasMore, isSuccess, count)

    // A null response stops here, after the caller has been notified.
    historyResponse ?: return

    insertHistoryMessages(
        response = historyResponse,
        isInitialLoad = replaceExisting,
        sessionId = sessionId
    )
}
