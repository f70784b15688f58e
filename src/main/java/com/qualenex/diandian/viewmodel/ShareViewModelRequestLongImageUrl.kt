/*
 * Extension on ShareViewModel that asks the chat repository for a long image built from non-empty
 * image URLs, the chat id and the product list, logs the result, and hands the response data, or
 * null on failure, to the callback.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.GenerateLongImageBean
import com.qualenex.diandian.bean.GenerateLongImageResponse
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ShareViewModel.requestLongImageUrl(
    imageUrls: List<String>,
    chatId: String?,
    product: List<String>,
    callback: (GenerateLongImageResponse?) -> Unit
){
    // Only empty strings are dropped, so ["a", "", "b"] sends ["a", "b"] as msgIdList.
    val requestShareUrls = buildList {
        imageUrls.forEach { url ->
            if (url.isNotEmpty()) {
                add(url)
            }
        }
    }

    // A null chatId falls back to ChatCache's active chat; product goes through unfiltered and
    // type is always "chatTx".
    val bean = GenerateLongImageBean(
        chatId = chatId ?: ChatCache.getActiveChatId(),
        msgIdList = requestShareUrls,
        mapUrlsList = product,
        type = "chatTx",
    )
    val respData = chatRepository.requestLongImageUrl(bean)
    XHSLog.infoAppLog(logTag, "requestLongImageUrl: isSuccess: ${respData.isSuccess}, data: ${respData.data}")
    // The callback is switched to the main dispatcher after the repository call returns.
    withContext(Dispatchers.Main) {
        if (respData.isSuccess) {
            callback(respData.data)
        } else {
            callback(null)
        }
    }
}
