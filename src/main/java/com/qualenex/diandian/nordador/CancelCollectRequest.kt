package com.qualenex.diandian.nordador

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun cancelCollectAndReset(
    sessionId: String,
    collectId: String,
    activity: NordaDorPageActivity,
    messageId: String?
) {
    try {
        // An empty collectId is sent as null rather than as an empty string.
        val baseResponse = AgentDotsRepository.cancelCollect2(sessionId, collectId.takeIf { it.isNotEmpty() })
        // Handling the response and resetting after failure both touch the activity, so both run
        // on the main dispatcher.
        withContext(Dispatchers.Main) {
            applyCancelResponse(baseResponse, messageId, sessionId, activity)
        }
    } catch (t: Exception) {
        log.logException("DotsCollectDbg", "cancelCollect exception", t)
        withContext(Dispatchers.Main) {
            activity.resetCollectOnFailure()
        }
    } finally {
        // Released in finally, so the guard clears whether the request succeeds or throws.
        activity.finishGuard.set(false)
    }
}
