/*
 * Sends a create-collect request for a single message and handles every outcome on the main
 * thread.
 */
package com.qualenex.diandian.nordador

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.qualenex.diandian.nordador.network.entities.RequestCreateCollectBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 执行收藏任务，并在主线程处理结果。
 */
internal suspend fun createCollectAndHandle(
    sessionId: String,
    msgId: String,
    content: String,
    activity: NordaDorPageActivity
) {
    try {
        val request = RequestCreateCollectBean(
            sessionId = sessionId,
            msgIdList = listOf(msgId),
            content = content
        )
        // The request runs in the caller's coroutine context; only result handling switches to
        // Main for the UI work.
        val response = AgentDotsRepository.instance.createCollect(request)
        withContext(Dispatchers.Main) {
            handleCreateCollectResult(response, activity, msgId)
        }
    } catch (err: Exception) {
        // Exceptions from the request and from handleCreateCollectResult are caught here alike, so
        // both end with the failure toast.
        log.e("DotsCollectDbg", "collect exception", err)
        withContext(Dispatchers.Main) {
            showCreateFailedToast(activity)
        }
    } finally {
        // Runs in every outcome, so finishGuard is reset to false even after an exception.
        activity.finishGuard.set(false)
    }
}
