/*
 * Fetches one page of chat history for a chat, caches the raw messages under the current user,
 * parses them on the main thread and reports the outcome through `completion`. A non-null `seqId`
 * is used as the chat id; otherwise the view model's current chat id is used. When parsing yields
 * nothing and no `seqId` was given, it falls back to the locally cached sequence number and
 * delegates to `loadMoreHistory`. A failed request reports an empty list, `false`, the server code
 * and a reply sequence of 0.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.preference.HomeHistoryKVCache
import com.qualenex.diandian.utils.ChatMessageCache
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchHistory(
    seqId: String?,
    vm: HistoryViewModel,
    isLatestHistory: Boolean,
    tag: String,
    completion: (
        messages: List<Any>,
        success: Boolean,
        autoToSeqId: String?,
        code: Int?,
        replyMaxSeqId: Int
    ) -> Unit,
) {
    val requestBean = RequestHistoryBean(chatId = seqId ?: vm.getChatId())
    val response = vm.chatRepository.history(requestBean)

    XHSLog.infoAppLog(
        "dian-HistoryViewModel",
        "requestHistory: isSuccess: ${response.isSuccess}, code: ${response.code}, data: ${response.data}, shouldCache=$isLatestHistory"
    )

    if (response.isSuccess) {
        withContext(Dispatchers.Main) {
            val historyBean = response.data
            // The chat id of the first returned message becomes `autoToSeqId` on every success
            // path, or null when there are no messages.
            val nextDoc = historyBean?.messages?.firstOrNull()?.chatId
            // Takes the last non-null `seqId` in list order, not the numeric maximum; for seqIds
            // [null, 5, 8] this yields 8, and 0 when none exist.
            val replyMaxSeqId = historyBean?.messages?.mapNotNull { it.seqId }?.lastOrNull() ?: 0

            // Caching happens before parsing, so raw messages are stored even when parsing filters
            // all of them out; null data caches an empty list.
            HomeHistoryKVCache.cacheHomeHistory2(
                AccountManager.getUserId(),
                historyBean?.messages ?: emptyList(),
                seqId ?: vm.getChatId()
            )
            //开始解析消息
            val messages = vm.historyParseUseCase.parseMessages(historyBean, tag, isLatestHistory)

            // With an explicit `seqId`, an empty parse is reported as success with no local
            // fallback.
            if (seqId != null && messages.isEmpty()) {
                completion(emptyList(), true, nextDoc, null, replyMaxSeqId )
            } else if (messages.isEmpty()) {
                // 无消息时，若本地缓存有序号则从该序号继续加载
                val lastSeq = ChatMessageCache.getLastSeqId(vm.getChatId())
                // The completion is only invoked from the `loadMoreHistory` callback, whose last
                // three values are ignored in favour of this request's `nextDoc` and
                // `replyMaxSeqId`.
                if (lastSeq > 0) {
                    vm.loadMoreHistory(lastSeq, isDown = true, handleLocationMessage = true, seqId = seqId, tag = tag, getLocal = isLatestHistory) { msgs, _, _, _ ->
                        completion(msgs, true, nextDoc, null, replyMaxSeqId)
                    }
                } else {
                    completion(emptyList(), true, nextDoc, null, replyMaxSeqId)
                }
            } else {
                completion(messages, true, nextDoc, null, replyMaxSeqId)
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            XHSLog.errorAppLog("dian-HistoryViewModel", "requestHistory: 请求失败, code=${response.code}")
            // On failure `autoToSeqId` is null and `replyMaxSeqId` is 0, so callers must check
            // `success` before using either.
            completion(emptyList(), false, null, response.code, 0)
        }
    }
}
