/*
 * Resumes a coroutine that is suspended on a note card request with the response it receives.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dot_agent_page.network.NoteCardInfoResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * FetchNoteCardResumeLambda。
 * 作用：笔记卡片请求成功时，以响应恢复仍处于活跃状态的协程。
 */
internal class FetchNoteCardResumeLambda(
    private val continuation: CancellableContinuation<NoteCardInfoResponse>,
) : (NoteCardInfoResponse) -> Unit {
    override fun invoke(response1: NoteCardInfoResponse) {
        // Resuming only while the continuation is active prevents a second resume after
        // cancellation or an earlier result.
        if (continuation.isActive) {
            continuation.resume(response1)
        }
    }
}
