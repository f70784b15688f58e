/*
 * Extension on ShareViewModel that sends non-empty image URLs and a chat id to the repository's
 * share call, logs the outcome, and passes the ShareUrlBean, or null on failure, to the callback
 * on the main dispatcher.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestShareBean
import com.qualenex.diandian.bean.ShareUrlBean
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ShareViewModel.requestShare(
    imageUrls: List<String>,
    chatId: String?,
    callback: (ShareUrlBean?) -> Unit
){

    // Empty URLs are skipped, so an all-empty list sends an empty msg_ids.
    val requestShareUrls = buildList {
        imageUrls.forEach { url ->
            if (url.isNotEmpty()) {
                add(url)
            }
        }
    }

    // A null chatId is replaced by ChatCache's active chat id before sending.
    val bean = RequestShareBean(msgIdList = requestShareUrls, chatId = chatId ?: ChatCache.getActiveChatId())
    val respData = chatRepository.share(bean = bean)
    XHSLog.infoAppLog(logTag, "requestShare: isSuccess: ${respData.isSuccess}, data: ${respData.data}")
    // Failure and success both reach the callback exactly once, on the main dispatcher.
    withContext(Dispatchers.Main) {
        if (respData.isSuccess) {
            callback(respData.data)
        } else {
            callback(null)
        }
    }
}
