/*
 * Turns a six-argument history-load callback into one resumption of a suspended coroutine. The
 * object is passed where the callback is expected, and invoke forwards to resumeWithHistory. That
 * method builds a DotsHistoryResponse only on success, then resumes the continuation with it or
 * with null.
 */
package com.lorvodex.dot_agent_page

import com.lorvodex.dots.entities.history.DotsHistoryMessage
import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the continuation with the loaded history page, or with null when the load did not succeed.
 */
internal class ResetAndLoadLatestResponseCallback(
    private val continuation: CancellableContinuation<DotsHistoryResponse?>,
) : (List<DotsHistoryMessage>, Boolean, Boolean, String?, Boolean, Boolean) -> Unit {
    fun resumeWithHistory(
        messages: List<DotsHistoryMessage>,
        isSuccess: Boolean,
        hasMore: Boolean,
        cursor: String?,
        isFromCache: Boolean,
        isEnd: Boolean,
    ) {
        // When a patch handles the call, the method returns without resuming.
        if (PatchProxy.proxyVoid(arrayOf<Any?>(messages, isSuccess, hasMore, cursor, isFromCache, isEnd), this, ResetAndLoadLatestResponseCallback::class.java, 84327)) return
        else {
            // A null cursor becomes an empty string. isFromCache and isEnd play no part in the
            // response.
            val response = if (isSuccess) DotsHistoryResponse(messages, hasMore, cursor ?: "") else null
            // Once the continuation is cancelled or already resumed, isActive is false, so a
            // repeated callback does not resume it a second time.
            if (continuation.isActive) {
                continuation.resumeWith(Result.success(response))
            }
        }
    }

    override fun invoke(
        messages: List<DotsHistoryMessage>,
        isSuccess: Boolean,
        hasMore: Boolean,
        cursor: String?,
        isFromCache: Boolean,
        isEnd: Boolean,
    ) {
        resumeWithHistory(messages, isSuccess, hasMore, cursor, isFromCache, isEnd)
    }
}
