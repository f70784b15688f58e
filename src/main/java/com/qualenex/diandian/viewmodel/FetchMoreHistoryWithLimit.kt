/*
 * Requests a page of history starting from a numeric sequence number and marks the view model as
 * no longer loading. On success it parses the messages on the calling dispatcher. It then hands
 * them, with the load limit and flags, to `loadMoreHistoryWithLimitResult` on the main thread,
 * which receives `completion`. When the request fails, nothing here invokes `completion`.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestHistoryBean
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchMoreHistoryWithLimit(
    seqId: Int,
    chatId: String?,
    isLatestHistory: Boolean,
    vm: HistoryViewModel,
    isDown: Boolean,
    maxHistoryIMLoadCount: Int,
    getLocal: Boolean,
    update: Int,
    tag: String,
    completion: (messages: List<Any>, success: Boolean, handleLocationMessage: Boolean, atEnd: Boolean) -> Unit
) {
    val requestBean = RequestHistoryBean(seqId, chatId = chatId, isLatestHistory = isLatestHistory)
    val response = vm.chatRepository.history(requestBean)

    XHSLog.infoAppLog(
        "dian-HistoryViewModel",
        "loadMoreHistoryWithLimit:网络请求-> isSuccess: ${response.isSuccess}, data: ${response.data}"
    )

    // The loading flag is cleared before the success check, so it resets for both successful and
    // failed responses.
    vm.isLoading.set(false)
    if (response.isSuccess) {
        // `isLoadLatest` receives the scroll direction `isDown`, not `isLatestHistory`, which only
        // goes into the request and the result handler.
        val msgList = vm.historyParseUseCase.parseMessages(
            response.data,
            isLoadLatest = isDown
        )
        withContext(Dispatchers.Main) {
            loadMoreHistoryWithLimitResult(
                messages = msgList,
                maxHistoryIMLoadCount,
                isLatestHistory,
                vm,
                getLocal,
                update,
                tag,
                isDown,
                completion
            )
        }
    }
}
