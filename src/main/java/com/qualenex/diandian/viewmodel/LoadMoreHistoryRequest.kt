/*
 * Fetches one history page in the given direction, with desc sent as the request's reverse flag.
 * It then parses the page against sessionKey and replaceAll, and passes it on the main thread to
 * handleHistoryPage for trimming to PAGE_MESSAGE_SIZE. An unsuccessful result ends the call
 * without any callback.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestHistoryBean
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 按条件加载更多历史消息（接口请求与解析）。
 */
internal suspend fun HistoryViewModel.loadMoreHistoryRequest(
    seqId: Int,
    cursor: String?,
    desc: Boolean,
    sessionKey: String?,
    replaceAll: Boolean,
    limit: Int,
    pagingFromEnd: Boolean,
    logTag: String,
    onResult: (List<Any>, Boolean, Boolean, Boolean) -> Unit,
) {
    val request = RequestHistoryBean(
        seqId = seqId,
        cursor = cursor,
        reverse = desc,
    )
    val result = chatRepository.history(request)
    XHSLog.infoAppLog("dian-HistoryViewModel", "loadMoreHistory:网络请求-> isSuccess: ${result.isSuccess}, data: ${result.data}")
    // Reset before the success check, so it is cleared on failure too.
    isLoading.set(false)
    if (result.isSuccess) {
        val messages = historyParseUseCase.parseMessages(
            result.data,
            currentSessionKey = sessionKey,
            replaceAllMessages = replaceAll,
        )
        withContext(Dispatchers.Main) {
            handleHistoryPage(messages, limit, pagingFromEnd, replaceAll, PAGE_MESSAGE_SIZE, sessionKey, desc, onResult)
        }
    }
}
