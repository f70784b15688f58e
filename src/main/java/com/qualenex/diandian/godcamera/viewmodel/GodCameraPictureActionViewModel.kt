/*
 * Sends picture deletion, picture action and chat creation requests to a GodCameraRepository from
 * coroutines in viewModelScope, and reports each outcome through callbacks from the caller. Every
 * method follows the same path: log the request, wrap the repository call in runCatching, log any
 * thrown exception, log the response fields, then reduce the result to a success flag or a chat
 * id. A thrown exception and an unsuccessful response both reach the caller as failure. The
 * methods share only the tag and the repository, so they can be called in any order.
 */
package com.qualenex.diandian.godcamera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.godcamera.bean.RequestDeletePictureBean
import com.qualenex.diandian.godcamera.bean.RequestGodCameraPictureActionBean
import com.qualenex.diandian.godcamera.repository.GodCameraRepository
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.launch

class GodCameraPictureActionViewModel : ViewModel() {
    private val tag = "dian-GodCameraPictureActionViewModel"
    private val repository = GodCameraRepository()

    fun deletePicture(imageIds: List<String>, callback: (Boolean) -> Unit) {
        // The coroutine is tied to viewModelScope, so if the view model is cleared before the call
        // finishes, the callback is not invoked.
        viewModelScope.launch {
            XHSLog.infoAppLog(tag, "deletePicture request: ids=$imageIds")
            val result = runCatching {
                repository.deletePicture(RequestDeletePictureBean(imageIds))
            }
            result.exceptionOrNull()?.let {
                XHSLog.errorAppLogWithThrowable(
                    tag,
                    "deletePicture exception: ids=$imageIds",
                    it
                )
            }

            // getOrNull gives null when the call threw, so the response log then prints null for
            // every field.
            val response = result.getOrNull()
            XHSLog.infoAppLog(
                tag,
                "deletePicture response: isSuccess=${response?.isSuccess}, code=${response?.code}, msg=${response?.msg}, ids=$imageIds"
            )
            // True only for a non-null response whose isSuccess is true; a thrown exception gives
            // false.
            callback(response?.isSuccess == true)
        }
    }

    fun submitPictureAction(
        bean: RequestGodCameraPictureActionBean,
        callback: (Boolean) -> Unit
    ) {
        viewModelScope.launch {
            XHSLog.infoAppLog(tag, "submitPictureAction request: ${bean.toString()}")
            val result = runCatching {
                repository.submitPictureAction(bean)
            }
            result.exceptionOrNull()?.let {
                XHSLog.errorAppLogWithThrowable(
                    tag,
                    "submitPictureAction exception: request=$bean",
                    it
                )
            }

            val response = result.getOrNull()
            XHSLog.infoAppLog(
                tag,
                "submitPictureAction response: isSuccess=${response?.isSuccess}, code=${response?.code}, msg=${response?.msg}, traceId=${response?.trace_id}, request=$bean"
            )
            // Also reached when the call threw, because a null response makes this comparison
            // true.
            if (response?.isSuccess != true) {
                XHSLog.warnAppLog(
                    tag,
                    "submitPictureAction failed: code=${response?.code}, msg=${response?.msg}, request=$bean"
                )
            }
            callback(response?.isSuccess == true)
        }
    }

    /**
     * 创建 GodCamera 对话
     * @param onSuccess 成功回调，参数为 chatId
     * @param onFailure 失败回调，参数为错误消息
     */
    fun createGodCameraChat(
        onSuccess: (String) -> Unit,
        onFailure: (String) -> Unit
    ) {
        viewModelScope.launch {
            XHSLog.infoAppLog(tag, "createGodCameraChat: start")
            val result = runCatching {
                repository.createGodCameraChat()
            }
            result.exceptionOrNull()?.let {
                XHSLog.errorAppLogWithThrowable(tag, "createGodCameraChat exception", it)
            }
            val response = result.getOrNull()
            XHSLog.infoAppLog(
                tag,
                "createGodCameraChat: isSuccess=${response?.isSuccess}, chatId=${response?.data?.chat?.chatId}"
            )
            val chatId = response?.data?.chat?.chatId
            // A successful response whose chatId is null or empty still goes to onFailure, with
            // the response's msg.
            if (response?.isSuccess == true && !chatId.isNullOrEmpty()) {
                onSuccess(chatId)
            } else {
                // When the call threw or msg is null, onFailure receives an empty string.
                onFailure(response?.msg ?: "")
            }
        }
    }
}
