/*
 * Cancels a collect through the repository, then switches to the main thread to handle the
 * response or, if any step throws an Exception, logs it and shows the failure toast.
 */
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
        // The repository sends an empty sessionId as null rather than as an empty string.
        val baseResponse = AgentDotsRepository.instance.cancelCollect(collectId, sessionId)
        withContext(Dispatchers.Main) {
            handleCancelCollectResult(baseResponse, messageId.orEmpty(), collectId, activity)
        }
    } catch (t: Exception) {
        log.e("DotsCollectDbg", "cancelCollect exception", t)
        withContext(Dispatchers.Main) {
            showCancelFailedToast(activity)
        }
    } finally {
        // This runs on success and on failure alike, so finishGuard is reset to false on every
        // exit.
        activity.finishGuard.set(false)
    }
}
