/*
 * Fetches a page of chat history that should contain a target message, finds that message's index,
 * and publishes the parsed list before reporting the index through onAnchorFound. An empty
 * messageId, a failed request or a message missing from the page each log an error and return
 * without touching the view model or calling back.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.common.utils.DeviceUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.delay
import kotlin.math.max

/**
 * 加载指定消息的列表位置
 */
internal suspend fun loadAnchorPositionAndInsertDRCard(
    messageId: String,
    viewModel: ChatViewModel,
    seqId: Int,
    chatId: String,
    onAnchorFound: (anchorIndex: Int) -> Unit,
) {
    if (messageId.isEmpty()) {
        XHSLog.errorAppLog(DeviceUtils.getDeviceId(), "loadAnchorPositionAndInsertDRCard() 参数无效: messageId为空")
        return
    }
    // Starts the request 20 sequence ids before the target, clamped at 0: seqId 35 requests from
    // 15, and seqId 12 requests from 0.
    val needSeqId = max(0, seqId - 20)
    XHSLog.infoAppLog(
        DeviceUtils.getDeviceId(), "loadAnchorPositionAndInsertDRCard() " +
                "当前列表中未找到目标消息，开始加载历史消息，" +
                "目标seqId: $seqId, 请求seqId: $needSeqId"
    )
    val bean = RequestHistoryBean(needSeqId, 0, chatId, false)
    val resp = viewModel.chatRepository.history(bean)
    if (!resp.isSuccess) {
        XHSLog.errorAppLog(
            DeviceUtils.getDeviceId(),
            "loadAnchorPositionAndInsertDRCard() 加载历史消息失败，messageId=${messageId}, seqId=${seqId}"
        )
        return
    }
    val parsedList = viewModel.historyViewModel.parseHistory(resp.data)
    val anchorIndex = parsedList.indexOfFirst { item ->
        ChatUtils.getMessageId(item) == messageId
    }
    XHSLog.infoAppLog(
        DeviceUtils.getDeviceId(), "loadAnchorPositionAndInsertDRCard() 在历史消息中查找结果，" +
                "位置: $anchorIndex, 列表大小: ${parsedList.size}"
    )
    if (anchorIndex < 0) {
        XHSLog.errorAppLog(
            DeviceUtils.getDeviceId(),
            "loadAnchorPositionAndInsertDRCard() 在历史消息中未找到目标消息 messageId=${messageId}, seqId=${seqId}"
        )
        return
    }
    // Auto-scroll is switched off before the list is replaced, and the callback waits 500 ms after
    // the list is published.
    viewModel.updateAutoScrollState(false)
    viewModel.messagesFlow.value = parsedList
    viewModel.fetchLoadingMessageList()
    delay(500)
    // 延迟 500ms 后回调锚点位置
    onAnchorFound(anchorIndex)
}
