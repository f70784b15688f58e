/*
 * Extension on ShareViewModel that requests share data for a single picture message in a chat and
 * passes the SharePictureBean, or null on failure, to the callback on the main dispatcher.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestSharePictureBean
import com.qualenex.diandian.bean.SharePictureBean
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ShareViewModel.requestSharePictureInfo(
    chatId: String?,
    pictureId: String,
    callback: (SharePictureBean?) -> Unit
){

    // pictureId is sent as msgId, and a null chatId falls back to the active chat.
    val bean = RequestSharePictureBean(chatId = chatId ?: ChatCache.getActiveChatId(), msgId = pictureId)
    val respData = chatRepository.sharePictureCreate(bean = bean)
    // The log entry reuses the requestShare label.
    XHSLog.infoAppLog(logTag, "requestShare: isSuccess: ${respData.isSuccess}, data: ${respData.data}")
    withContext(Dispatchers.Main) {
        if (respData.isSuccess) {
            callback(respData.data)
        } else {
            callback(null)
        }
    }
}
