/*
 * Coroutine body that builds a check-share-token request from the share data and sends it through
 * the view model's chat repository. It logs the outcome under the model's tag and passes the whole
 * response, failed or not, to the callback.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.share.ShareSession
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatViewModelCheckShareTokenCoroutine(
    private val shareData: ShareSession.ShareData,
    private val model: ChatViewModel,
    private val callback: (ApiResponse<Any>) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val request = shareData.getCheckShareTokenReqBean()
        // The request runs on whatever dispatcher the calling scope uses.
        val response = model.chatRepository.checkShareToken(request)
        XHSLog.i(model.tag, "checkShareToken: isSuccess: ${response.isSuccess}, data: ${response.data}")

        // The result is handed to the callback on the main thread.
        withContext(Dispatchers.Main) {
            callback(response)
        }
    }
}
