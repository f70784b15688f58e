/*
 * Passes a parsed history page to the caller, or loads an earlier page with a smaller size when a
 * load-more page parsed empty.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.xhs.log.XHSLog

internal suspend fun HistoryViewModel.loadMoreHistoryDispatch(
    messages: List<Any>,
    pageSize: Int,
    isLoadMore: Boolean,
    hasMore: Boolean,
    cursor: String,
    queryId: String,
    isRetry: Boolean,
    onResult: (List<Any>, Boolean, Boolean, Boolean) -> Unit,
) {
    // 递归加载上一页
    if (messages.isEmpty() && pageSize > 40 && isLoadMore) {
        XHSLog.infoAppLog("dian-HistoryViewModel", "loadMoreHistory: 这一页消息解析为空，继续加载上一页")
        // Each retry cuts pageSize by 40 and stops at 40 or below, e.g. 130 → 90 → 50 → 10.
        loadMoreHistory(
            pageSize - 40,
            true,
            hasMore,
            cursor,
            queryId,
            isRetry,
            onResult
        )
    } else {
        // The second argument is always true on this path.
        onResult(messages, true, isLoadMore, hasMore)
    }
}
