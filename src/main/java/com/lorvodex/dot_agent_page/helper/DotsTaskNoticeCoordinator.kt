package com.lorvodex.dot_agent_page.helper

import com.qualenex.diandian.bean.RequestTaskNoticeAck
import com.qualenex.diandian.bean.RequestTaskProgressBean
import com.qualenex.diandian.repository.ChatRepository
import com.lorvodex.dot_agent_page.agent.content.message.DotsTaskUnreadNotice
import com.lorvodex.dots.message.DotsMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Asks the server whether a conversation has an unread task answer, posts a notice for it, and
 * acknowledges the notice once a message of that conversation is rendered.
 */
class DotsTaskNoticeCoordinator(private val scope: CoroutineScope) {

    private val repository = ChatRepository()

    /** Sessions whose notice was posted and not yet acknowledged. */
    private val cachedSessions = HashSet<String>()

    private var job: Job? = null

    fun subscribe(sessionId: String, onNotice: (DotsTaskUnreadNotice) -> Unit) {
        // Only the latest session is watched.
        job?.cancel()
        job = scope.launch {
            val response = withContext(Dispatchers.IO) {
                repository.queryTaskChatNotice(RequestTaskProgressBean(sessionId))
            }
            if (response.isSuccess && response.data?.hasUnread == true) {
                cachedSessions.add(sessionId)
                onNotice(DotsTaskUnreadNotice())
            }
        }
    }

    /** An empty history has no task answer to notice. */
    fun subscribeWithMessages(sessionId: String, messages: List<DotsMessage>, onNotice: (DotsTaskUnreadNotice) -> Unit) {
        if (messages.isNotEmpty()) subscribe(sessionId, onNotice)
    }

    fun acknowledgeCachedNotice(sessionId: String, taskId: String) {
        if (!cachedSessions.remove(sessionId)) return
        scope.launch(Dispatchers.IO) {
            repository.sendTaskNoticeAck(RequestTaskNoticeAck(taskId))
        }
    }
}
