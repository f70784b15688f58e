/*
 * Reacts to each emitted message list by tracking the session key, scrolling on a new God Camera
 * session, and arming expiry timers for loading messages. Timers are coroutines launched in the
 * given scope and stored in the view model's activeJobs map keyed by msgId, so a later emission
 * can replace or cancel them. When a timer fires, or a loading is already overdue, the loading is
 * removed through the view model unless the latest messages show it gone or deleted.
 */
package com.qualenex.diandian.godcamera.viewmodel

import com.qualenex.diandian.godcamera.preference.GodCameraPreference
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult
import com.qualenex.diandian.model.MessageStatus
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * messageList 变化
 *
 * 处理核心：
 * 1. 检测 loading 消息并更新 GodCameraPreference
 * 2. 为 loading 消息设置过期定时器
 * 3. 清理已过期的 loading
 */
internal class MessageListCollector(
    private val viewModel: GodCameraViewModel,
    private val scope: CoroutineScope
) : FlowCollector<List<Any>> {
    override suspend fun emit(value: List<Any>) = handleMessages(value)
    /**
     * 处理消息列表过滤逻辑
     */
    private suspend fun handleMessages(list: List<Any>) {
        val chat = viewModel.chatViewModel
        // An empty list returns early without touching sessionId or any timer.
        val head = list.firstOrNull() ?: return
        // sessionId is updated before the checks below, so only the first emission with a new key
        // counts as a new session.
        val newSessionId = viewModel.buildMessageKey(head)
        val isNewSession = newSessionId != viewModel.sessionId
        viewModel.sessionId = newSessionId

        val isResult = head is ChatAnswerGodCameraLoading ||
                head is ChatAnswerGodCameraSingleResult ||
                head is ChatAnswerGodCameraGridResult ||
                head is ChatAnswerGodCameraScrollResult
        // Scrolls to the bottom only when the session key changes and the head message is a God
        // Camera loading or result.
        if (isNewSession && isResult) {
            chat.scrollToBottom(false)
        }

        // A loading at the head is always rescheduled, even if it already has a job. Loadings
        // further down are picked only when they are not deleted and not yet tracked in
        // activeJobs.
        val loadings = if (head is ChatAnswerGodCameraLoading) {
            listOf(head)
        } else {
            list.filterIsInstance<ChatAnswerGodCameraLoading>()
                .filter { it.status != MessageStatus.Delete.value &&
                        viewModel.activeJobs.containsKey(it.msgId).not() }
        }
        loadings.forEach { loading ->
            XHSLog.r(TAG, "messageList changed: detected GodCameraLoading msgId=${loading.msgId} expireTime=${loading.expireTime}")
            GodCameraPreference.markFirstEnter(chat.getSessionChatId())

            val now = System.currentTimeMillis()
            // Example: expireTime 10000 and now 7000 give a 3000 ms wait, while now 12000 gives
            // -2000, which is treated as overdue by 2000 ms.
            val delayMs = loading.expireTime - now
            if (delayMs > 0) {
                // Cancels a still-active job for the same msgId, so only one timer runs per
                // message.
                viewModel.activeJobs[loading.msgId]?.takeIf { it.isActive }?.let {
                    XHSLog.r(TAG, "loading expire job already scheduled, cancel old and reschedule, msgId=${loading.msgId}")
                    it.cancel()
                }
                XHSLog.r(TAG, "loading not expired, schedule check after ${delayMs}ms, msgId=${loading.msgId}")
                viewModel.activeJobs[loading.msgId] = scope.launch {
                    delay(delayMs)
                    XHSLog.r(TAG, "loading expire check triggered, msgId=${loading.msgId}")
                    // Rereads the current messages after the delay, since the loading may have
                    // been answered or deleted in the meantime.
                    val current = viewModel.chatViewModel.messagesFlow.value
                        .filterIsInstance<ChatAnswerGodCameraLoading>()
                        .firstOrNull { it.msgId == loading.msgId }
                    if (current != null && current.status != MessageStatus.Delete.value) {
                        XHSLog.r(TAG, "loading still pending after expire, mark as delete, msgId=${loading.msgId}")
                        viewModel.removeLoadingMessage(loading.msgId)
                    } else {
                        XHSLog.r(TAG, "loading already finished or deleted, skip, msgId=${loading.msgId} current=$current")
                    }
                    // The entry is dropped after the check, so a later emission can track this
                    // msgId again.
                    viewModel.activeJobs.remove(loading.msgId)
                }
            } else {
                // An overdue loading has any pending job cancelled and dropped before it is
                // removed right away.
                viewModel.activeJobs.remove(loading.msgId)?.cancel()
                XHSLog.r(TAG, "loading already expired (overdue=${-delayMs}ms), mark as delete immediately, msgId=${loading.msgId}")
                viewModel.removeLoadingMessage(loading.msgId)
            }
        }
    }

    companion object {
        private const val TAG = "dian-GodCameraViewModel"
    }
}
