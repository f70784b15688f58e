/*
 * Builds a task-progress acknowledgement from the given identifiers and the model's current chat
 * id, sends it through the model's chat repository, and logs the result. An unsuccessful response
 * or an Exception from building or sending is logged and swallowed, not rethrown.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.ReDRTaskProgress
import com.qualenex.diandian.bean.RequestTaskProgressAck
import com.lorvodex.xhs.log.XHSLog

suspend fun chatViewModelSendTaskProgressAck(
    researchId: String,
    taskId: String,
    progress: Int,
    total: Int,
    model: ChatViewModel,
    msgId: String,
    flag: Int
) {
    // 发送任务进度确认 ACK
    try {
        // currentChatId is read at send time, and flag is sent as seqId.
        val requestBean = RequestTaskProgressAck(
            ReDRTaskProgress(
                researchId,
                taskId,
                progress,
                total,
                model.currentChatId,
                msgId = msgId,
                seqId = flag
            )
        )
        XHSLog.infoAppLog(model.logTag, "sendTaskProgressAck: 需要发送ACK, researchId=${researchId}, msgId=${msgId}, bean:${requestBean}")
        val response = model.chatRepository.sendTaskProgressAck(requestBean)
        // An unsuccessful response returns early, so response.data is not logged.
        if (!response.isSuccess) {
            XHSLog.errorAppLog(model.scene, "sendTaskProgressAck failed, response.isSuccess = false")
            return
        }
        XHSLog.infoAppLog(model.scene, "sendTaskProgressAck: response.data: ${response.data}")
    } catch (e: Exception) {
        XHSLog.errorAppLogWithThrowable(model.scene, "sendTaskProgressAck: 发送ACK失败", e)
    }
}
