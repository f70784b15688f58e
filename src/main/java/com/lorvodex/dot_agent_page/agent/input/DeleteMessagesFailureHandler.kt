/*
 * Serves as an error callback that fails a suspended delete-messages request with the received
 * error.
 */
package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.dots.network.entities.share.DotsDeleteMessagesResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class DeleteMessagesFailureHandler(
    private val continuation: CancellableContinuation<DotsDeleteMessagesResponse>
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        // Skips continuations that are already cancelled or resumed, because resuming one a second
        // time would throw.
        if (continuation.isActive) {
            continuation.resumeWithException(error)
        }
    }
}
