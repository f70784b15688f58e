/*
 * Trims a parsed page to pageMessageSize and sends it to onResult. If paging from the end yields
 * an empty page, it instead retries through loadMoreHistoryWithLimit with the limit lowered by 40.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.xhs.log.XHSLog

/**
 * 分页截取、空页续拉，并回调 UI。
 */
internal fun HistoryViewModel.handleHistoryPage(
    parsed: List<Any>,
    limit: Int,
    pagingFromEnd: Boolean,
    replaceAll: Boolean,
    pageMessageSize: Int,
    sessionKey: String?,
    desc: Boolean,
    onResult: (List<Any>, Boolean, Boolean, Boolean) -> Unit,
) {
    // With limit 100 an empty page retries at 60; at 40 or below it goes to onResult empty.
    if (parsed.isEmpty() && limit > 40 && pagingFromEnd) {
        XHSLog.infoAppLog("dian-HistoryViewModel", "loadMoreHistoryWithLimit: 这一页消息解析为空，继续加载上一页")
        loadMoreHistoryWithLimit(limit - 40, true, replaceAll, pageMessageSize, sessionKey, desc, onResult)
        return
    }
    // With 30 messages and a size of 20, pagingFromEnd keeps the last 20; otherwise it keeps the
    // first 20.
    val page = when {
        parsed.size <= pageMessageSize -> parsed
        pagingFromEnd -> parsed.takeLast(pageMessageSize)
        else -> parsed.take(pageMessageSize)
    }
    onResult.invoke(page, true, pagingFromEnd, replaceAll)
}
