package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestTaskProgressBean
import com.lorvodex.xhs.log.XHSLog

/**
 * 请求任务聊天消息通知状态
 * @param taskId 任务ID
 */
private suspend fun ChatViewModel.requestTaskChatNotice(taskId: String) {
    val data = RequestTaskProgressBean(taskId)
    val response = chatRepository.queryTaskChatNotice(data)
    if (response.isSuccess) {
        // A null response.data still overwrites _taskNoticeFlow.
        _taskNoticeFlow.value = response.data
        XHSLog.infoAppLog(logTag, "requestTaskChatNotice success: hasUnread=${response.data?.hasUnread}, count=${response.data?.unreadCount}")
    } else {
        // On failure _taskNoticeFlow keeps its previous value; only logging happens.
        XHSLog.errorAppLog(logTag, "requestTaskChatNotice failed: code=${response.code}, msg=${response.msg}")
    }
}
