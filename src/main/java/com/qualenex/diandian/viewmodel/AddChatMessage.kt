/*
 * Optionally suspends first, then passes the message and its streaming flag to
 * processMessageAsync.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.delay

/** 添加消息到聊天列表 */
suspend fun ChatViewModel.addChatMessage(
    isNeedWaitForLoading: Boolean,
    currentTime: Long,
    message: Any,
    isStreaming: Boolean
) {
    if (isNeedWaitForLoading) {
        // If getLastReadTime() is 1500 and currentTime is 1000, this waits 500 ms; a zero or
        // negative result makes delay return at once.
        val loadingWaitTime = getLastReadTime() - currentTime
        XHSLog.infoAppLog(scene, "addChatMessage: loading显示时间不足，延迟${loadingWaitTime}ms处理")
        delay(loadingWaitTime)
    } else {
        XHSLog.infoAppLog(scene, "addChatMessage: 立即处理消息")
    }

    processMessageAsync(message, isStreaming)
}
