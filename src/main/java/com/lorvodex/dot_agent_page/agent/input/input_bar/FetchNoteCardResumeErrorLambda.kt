/*
 * Resumes a coroutine that is suspended on a note card request, using the received Throwable as
 * its exception.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dot_agent_page.network.NoteCardInfoResponse
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

/**
 * FetchNoteCardResumeErrorLambda。
 * 作用：笔记卡片请求失败时，以异常恢复仍处于活跃状态的协程。
 */
internal class FetchNoteCardResumeErrorLambda(
    private val continuation: CancellableContinuation<NoteCardInfoResponse>,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Skipping an inactive continuation avoids resuming one that was cancelled or already
        // resumed, which would throw.
        if (continuation.isActive) {
            continuation.resumeWithException(e!!)
        }
    }
}
