/*
 * Checks whether the current chat has history and reports the answer as a Boolean through
 * onResult. The history request and the welcome query run in parallel. The welcome query is
 * skipped for a share session. On success it caches, parses and publishes the history. On failure
 * it falls back to the cached home history.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.bean.WelcomeQueryReqBean
import com.qualenex.diandian.preference.HomeHistoryKVCache
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.usecase.HistoryParseUseCase
import com.qualenex.diandian.utils.ChatWelcomeQueryUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun HistoryViewModel.hasHistoryAndWelcome(onResult: (Boolean) -> Unit) {
    // coroutineScope waits for both async children, and a failure in either one cancels the other.
    coroutineScope {
        val isFromShare = ShareSession.isSessionReady()
        XHSLog.infoAppLog("dian-HistoryViewModel", "hasHistoryAndWelcome: isFromShare=$isFromShare")
        val historyDeferred = async {
            chatRepository.history(
                RequestHistoryBean(
                    chatId = chatId
                )
            )
        }
        // The welcome query is skipped when the session comes from a share
        val welcomeDeferred = if (!isFromShare) {
            async {
                chatRepository.welcomeQuery(WelcomeQueryReqBean())
            }
        } else {
            null
        }

        val historyResp = historyDeferred.await()
        val welcomeResp = welcomeDeferred?.await()

        // If the welcome query was skipped, this call receives null.
        ChatWelcomeQueryUtils.setCachedBean(welcomeResp?.data)

        XHSLog.infoAppLog(
            "dian-HistoryViewModel",
            "hasHistory: isSuccess: ${historyResp.isSuccess}, data: ${historyResp.data}"
        )

        // Cache writes, view-model state updates and the callback all run on the main dispatcher.
        withContext(Dispatchers.Main) {
            if (historyResp.isSuccess) {
                HomeHistoryKVCache.cacheHomeHistory2(
                    AccountManager.userId,
                    historyResp.data?.messages ?: emptyList(),
                    chatId
                )
                latestPageData = historyResp.data
                val messages = historyParseUseCase.parseHistoryData(
                    historyResp.data,
                    )
                updateHistoryList(messages)
                // The result depends on the parsed list, so a successful response whose messages
                // parse to nothing reports false.
                onResult(messages.isNotEmpty())
            } else {
                HomeHistoryKVCache.getHomeHistoryAsync(AccountManager.userId) { messages, errorCode, msg ->
                    XHSLog.infoAppLog(
                        "dian-HistoryViewModel",
                        "home历史记录：messages: ${messages.size} , errorCode: $errorCode, msg: $msg"
                    )
                    // Any nonzero error code reports false, whatever the cache returned.
                    if (errorCode == 0) {
                        onResult(messages.isNotEmpty())
                    } else {
                        onResult(false)
                    }
                }
            }
        }
    }
}
