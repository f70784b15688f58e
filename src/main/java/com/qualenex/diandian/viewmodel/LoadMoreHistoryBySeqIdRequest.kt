/*
 * Fetches one page of history forward from a base seq id, parses it as a full replacement, and
 * hands the list to onResult on the main thread; if the result is not successful, onResult is
 * never called.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestHistoryBean
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 按基准 seq id 加载更多（接口仅拉取一页）。
 */
internal suspend fun HistoryViewModel.loadMoreHistoryBySeqIdRequest(
    seqId: Int,
    cursor: String?,
    onResult: (List<Any>, Boolean, Boolean, Boolean) -> Unit,
) {
    val request = RequestHistoryBean(
        seqId = seqId,
        cursor = cursor,
        reverse = false,
    )
    val result = chatRepository.history(request)
    XHSLog.infoAppLog("dian-HistoryViewModel", "loadMoreHistoryBySeqId:网络请求-> isSuccess: ${result.isSuccess}, data: ${result.data}")
    // Reset before the success check, so it is cleared when the fetch fails as well.
    isLoading.set(false)
    if (result.isSuccess) {
        val messages = historyParseUseCase.parseMessages(
            result.data,
            replaceAllMessages = true,
        )
        withContext(Dispatchers.Main) {
            onResult(messages, true, false, false)
        }
    }
}
