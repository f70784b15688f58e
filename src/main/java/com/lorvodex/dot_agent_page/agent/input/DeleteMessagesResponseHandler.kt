package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.dots.network.entities.share.DotsDeleteMessagesResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Resumes the pending delete-messages request with the response while it is still active.
 */
class DeleteMessagesResponseHandler(
    private val continuation: CancellableContinuation<DotsDeleteMessagesResponse>
) : Function1<DotsDeleteMessagesResponse, Unit> {
    override fun invoke(response: DotsDeleteMessagesResponse) {
        // A second resume would throw, so responses arriving after cancellation or completion are
        // dropped.
        if (continuation.isActive) {
            continuation.resume(response)
        }
    }
}
