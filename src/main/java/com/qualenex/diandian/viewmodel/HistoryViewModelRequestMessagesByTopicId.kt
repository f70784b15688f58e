/*
 * Fetches one batch of chat messages for the HistoryViewModel, either by topic id or from the
 * history list, and returns them through a callback. Both paths send the ViewModel's chatId to
 * chatRepository. A successful response goes through historyParseUseCase, and getSeqIdRange turns
 * it into a sequence-id range. The parsed list and the range are then delivered on the main
 * thread.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.bean.RequestTopicMessageBean
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "dian-HistoryViewModel"

internal suspend fun HistoryViewModel.requestMessagesByTopicId(
    seqId: Int,
    topicId: String?,
    onResult: (List<Any>, Pair<Int, Int>?) -> Unit
) {
    // A negative seqId means the messages are looked up by topic id instead of history position
    val response = if (seqId < 0) {
        // Without a topic id there is nothing to query, so the function returns early and onResult
        // is never called.
        if (topicId.isNullOrEmpty()) {
            XHSLog.infoAppLog(TAG, "requestMessagesByTopicId topicId is null or empty")
            return
        }
        val requestBean = RequestTopicMessageBean(topicId, chatId = chatId)
        XHSLog.infoAppLog(
            TAG, "requestMessagesByTopicId via topic/message topicId:$topicId chatId:$chatId"
        )
        chatRepository.getMessagesByTopic(requestBean)
    } else {
        // isScrollUp is false, so the history request starts at seqId rather than scrolling back
        // from it.
        val requestBean = RequestHistoryBean(seqId, chatId = chatId, isScrollUp = false)
        XHSLog.infoAppLog(
            TAG, "requestMessagesByTopicId via history/list seqId:$seqId chatId:$chatId"
        )
        chatRepository.history(requestBean)
    }
    XHSLog.infoAppLog(
        TAG, "requestMessagesByTopicId isSuccess:${response.isSuccess}  data:${response.data}"
    )
    // On failure the function only logs the response, and the caller gets no callback and no
    // error.
    if (response.isSuccess) {
        val responseBean = response.data
        val messageList = historyParseUseCase.parseHistoryData(responseBean)
        // The range may be null, and onResult accepts a null Pair.
        val pair = getSeqIdRange(responseBean)
        XHSLog.infoAppLog(TAG, "requestMessagesByTopicId topicIdRange: $pair")
        // The callback runs on Dispatchers.Main, so it can touch UI state whatever dispatcher the
        // repository call resumed on.
        withContext(Dispatchers.Main) { onResult(messageList, pair) }
    }
}
